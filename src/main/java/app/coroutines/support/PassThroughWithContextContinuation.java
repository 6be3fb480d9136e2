package app.coroutines.support;

import C9.k_2;

import c8.h_2;

import kotlin.coroutines.Continuation;

/**
 * Like the plain pass-through, but it also passes a context holder to the superclass.
 */
public final class PassThroughWithContextContinuation extends e8.c_2 {
    public PassThroughWithContextContinuation(h_2 contextHolder, Continuation continuation) {
        super(contextHolder, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        k_2.F(obj);
        return obj;
    }
}
