/*
 * Deletes a web-app init token through CardDao as a coroutine body that never suspends. create
 * copies the captured DAO and token into a fresh instance bound to the new continuation, and
 * invoke runs that copy with Unit. invokeSuspend does the delete and logs any Exception together
 * with the token, so a failure never escapes.
 */
package app.contactdetails;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.feed.query.CardDao;

import com.bravatix.utils.AppLogger;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class CardTokenDeleteContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final CardDao container;
    public final String token;

    public CardTokenDeleteContinuation(CardDao container, String token, Continuation continuation) {
        super(2, continuation);
        this.container = container;
        this.token = token;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CardTokenDeleteContinuation(this.container, this.token, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // The scope argument must be a CoroutineScope or this cast throws; create then ignores it.
        CardTokenDeleteContinuation instance = (CardTokenDeleteContinuation) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        instance.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String token = this.token;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resumption is rethrown here, before the delete is attempted.
        ResultKt.throwOnFailure(obj);
        try {
            this.container.deleteWebAppInitToken(token);
        } catch (Exception exc) {
            AppLogger.log("failed to delete cardWebAppInitToken for container: " + token + ", exception: " + exc);
        }
        return Unit.INSTANCE;
    }
}
