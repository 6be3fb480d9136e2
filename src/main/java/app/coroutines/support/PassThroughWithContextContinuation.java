/*
 * Resumes by returning the given value unchanged after rethrowing it if it holds a failure. The
 * context passed in goes to ContinuationImpl along with the parent continuation.
 */
package app.coroutines.support;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PassThroughWithContextContinuation extends ContinuationImpl {
    public PassThroughWithContextContinuation(CoroutineContext contextHolder, Continuation continuation) {
        super(continuation, contextHolder);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        return obj;
    }
}
