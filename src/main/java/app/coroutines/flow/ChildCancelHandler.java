/*
 * Overrides t so that a FlowCancelledException is accepted at once, and any other cause is left to
 * p.
 */
package app.coroutines.flow;

import coroutinecontext.ContextHolder;

import kotlin.coroutines.Continuation;

import util.heap.DocumentClickHandler2;

public final class ChildCancelHandler extends DocumentClickHandler2 {
    public ChildCancelHandler(ContextHolder contextHolder, Continuation continuation) {
        super(contextHolder, continuation);
    }

    @Override
    public final boolean t(Throwable cause) {
        return cause instanceof FlowCancelledException || p(cause);
    }
}
