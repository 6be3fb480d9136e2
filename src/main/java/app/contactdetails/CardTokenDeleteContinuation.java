package app.contactdetails;

import C9.k_2;

import Y7.x_2;

import app.feed.query.CardDao;

import com.bravatix.utils.AppLogger;

import app.coroutines.support.a_2;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Deletes the web-app init token for a card container. A failure is only logged, so the coroutine
 * still ends normally.
 */
public final class CardTokenDeleteContinuation extends e8.i implements Function2 {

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
        CardTokenDeleteContinuation instance = (CardTokenDeleteContinuation) create((CoroutineScope) scope, (Continuation) continuation);
        x_2 unit = x_2.a;
        instance.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The token is read before the try block so that the failure log below can name it.
        String token = this.token;
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        k_2.F(obj);
        try {
            this.container.deleteWebAppInitToken(token);
        } catch (Exception exc) {
            // The log line has the token and the exception text but no stack trace.
            AppLogger.log("failed to delete cardWebAppInitToken for container: " + token + ", exception: " + exc);
        }
        return x_2.a;
    }
}
