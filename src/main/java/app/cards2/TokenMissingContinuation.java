package app.cards2;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that reports a missing request token through the owner's config error callback.
 * It never suspends and always finishes in one pass.
 */
public final class TokenMissingContinuation extends e8.i implements Function2 {
    public final WebCardBridge owner;

    public TokenMissingContinuation(WebCardBridge owner, Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TokenMissingContinuation(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation continuation = (Continuation) obj2;
        // Each call builds a fresh instance with create and then runs its body at once on the
        // calling thread.
        TokenMissingContinuation instance = (TokenMissingContinuation) create((CoroutineScope) obj, continuation);
        Y7.x_2 unit = Y7.x_2.a;
        instance.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        d8.a_2 coroutineSingletons = d8.a_2.COROUTINE_SUSPENDED;
        C9.k_2.F(obj);
        this.owner.config.onError("Request token not found!");
        return Y7.x_2.a;
    }
}
