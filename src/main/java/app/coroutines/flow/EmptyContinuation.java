/*
 * Shared do-nothing Continuation: its context is EmptyContext.INSTANCE, and resumeWith ignores
 * whatever result it is given.
 */
package app.coroutines.flow;

import coroutinecontext.ContextHolder;
import coroutinecontext.EmptyContext;

import kotlin.coroutines.Continuation;

public final class EmptyContinuation implements Continuation {
    public static final EmptyContinuation instance = new EmptyContinuation();

    @Override
    public final ContextHolder getContext() {
        return EmptyContext.INSTANCE;
    }

    @Override
    public final void resumeWith(Object obj) {
    }
}
