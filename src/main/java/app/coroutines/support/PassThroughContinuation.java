package app.coroutines.support;

import C9.k_2;

import kotlin.coroutines.Continuation;

/**
 * Returns the resumed value unchanged, after handing it to k_2.F.
 */
public final class PassThroughContinuation extends e8.g {
    public PassThroughContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        k_2.F(obj);
        return obj;
    }
}
