package app.cards2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import com.bravatix.models.ApiError;

/**
 * Coroutine body that reports a missing request token through the owner's config error callback.
 * It never suspends and always finishes in one pass.
 */
public final class TokenMissingContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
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
        Unit unit = Unit.INSTANCE;
        instance.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        this.owner.config.onError(new ApiError("Request token not found!"));
        return Unit.INSTANCE;
    }
}
