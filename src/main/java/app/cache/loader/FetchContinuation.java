/*
 * Kotlin coroutine continuation for DocumentListCache.fetchDocumentList. It keeps the resumed
 * result, a state label and saved values across suspension, and on resume calls fetchDocumentList
 * again with itself so the function continues from state.
 */
package app.cache.loader;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

public final class FetchContinuation extends ContinuationImpl {
    public final DocumentListCache cache;
    public Object result;
    public int state;
    public DocumentListCache savedCache;
    public boolean savedFlag;

    public FetchContinuation(DocumentListCache cache, Continuation continuation) {
        super(continuation);
        this.cache = cache;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of the state so the call resumes this continuation
        state = state | -2147483648;
        return this.cache.fetchDocumentList(0, null, null, false, this);
    }
}
