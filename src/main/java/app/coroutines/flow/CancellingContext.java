/*
 * A ContextHolder that forwards fold, get, minusKey and plus unchanged to the wrapped context
 * while also carrying a Throwable. The holders returned by minusKey and plus come from the wrapped
 * context, so they do not carry that cause.
 */
package app.coroutines.flow;

import coroutinecontext.ContextElement;
import coroutinecontext.ContextHolder;
import coroutinecontext.ContextKey;

import kotlin.jvm.functions.Function2;

public final class CancellingContext implements ContextHolder {
    public final ContextHolder context;
    /**
     * Stored as given; none of the methods here read it.
     */
    public final Throwable cause;

    public CancellingContext(ContextHolder contextHolder, Throwable th) {
        this.context = contextHolder;
        this.cause = th;
    }

    @Override
    public final Object fold(Object obj, Function2 function2) {
        return this.context.fold(obj, function2);
    }

    @Override
    public final ContextElement get(ContextKey key) {
        return this.context.get(key);
    }

    @Override 
    public final ContextHolder minusKey(ContextKey key) {
        return this.context.minusKey(key);
    }

    @Override 
    public final ContextHolder plus(ContextHolder contextHolder) {
        return this.context.plus(contextHolder);
    }
}
