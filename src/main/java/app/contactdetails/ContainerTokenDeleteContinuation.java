package app.contactdetails;

import C9.k_2;

import Y7.x_2;

import app.feed.query.CardDao;

import app.coroutines.support.a_2;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Deletes the web-app init token from the container off the caller's path. A failed delete only
 * prints a stack trace, so the coroutine ends normally either way.
 */
public final class ContainerTokenDeleteContinuation extends e8.i implements Function2 {

    public final CardDao container;
    public final String token;

    public ContainerTokenDeleteContinuation(CardDao container, String token, Continuation continuation) {
        super(2, continuation);
        this.container = container;
        this.token = token;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ContainerTokenDeleteContinuation(this.container, this.token, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // A fresh instance runs on each call, and its body's result is discarded.
        ContainerTokenDeleteContinuation instance = (ContainerTokenDeleteContinuation) create((CoroutineScope) scope, (Continuation) continuation);
        x_2 unit = x_2.a;
        instance.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        k_2.F(obj);
        try {
            this.container.deleteWebAppInitToken(this.token);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return x_2.a;
    }
}
