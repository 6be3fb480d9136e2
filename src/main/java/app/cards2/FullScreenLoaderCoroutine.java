/*
 * Suspend lambda that moves the card fragment held by the bridge's config target into its
 * full-screen loader state. invoke builds a fresh instance bound to the same owner through create
 * and runs invokeSuspend on it once. The body has no suspension points, so it finishes in one step
 * and returns Unit.
 */
package app.cards2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class FullScreenLoaderCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final WebCardBridge owner;

    public FullScreenLoaderCoroutine(WebCardBridge owner, Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new FullScreenLoaderCoroutine(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Continuation completion = create(scope, (Continuation) continuation);
        ((FullScreenLoaderCoroutine) completion).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows any failure carried in the resumed result before the UI is touched, and casts
        // the config target to WebAppCardFragment.
        ResultKt.throwOnFailure(result);
        ((WebAppCardFragment) this.owner.config.getTarget()).setStateFullScreenLoader();
        return Unit.INSTANCE;
    }
}
