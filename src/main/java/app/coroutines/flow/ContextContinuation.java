/*
 * A Continuation that swaps in a different context while resuming another continuation unchanged.
 * getContext returns the stored ContextHolder, resumeWith forwards to the delegate, and
 * getCallerFrame exposes the delegate only when it is itself an ActivityCallback2.
 */
package app.coroutines.flow;

import coroutine.ActivityCallback2;

import coroutinecontext.ContextHolder;

import kotlin.coroutines.Continuation;

public final class ContextContinuation implements Continuation, ActivityCallback2 {
    public final Continuation delegate;
    public final ContextHolder context;

    public ContextContinuation(ContextHolder contextHolder, Continuation continuation) {
        this.delegate = continuation;
        this.context = contextHolder;
    }

    @Override
    public final ActivityCallback2 getCallerFrame() {
        Continuation continuation = this.delegate;
        if (continuation instanceof ActivityCallback2) {
            return (ActivityCallback2) continuation;
        }
        // A delegate that is not an ActivityCallback2 yields no caller frame.
        return null;
    }

    @Override
    public final ContextHolder getContext() {
        return this.context;
    }

    @Override
    public final void resumeWith(Object obj) {
        this.delegate.resumeWith(obj);
    }
}
