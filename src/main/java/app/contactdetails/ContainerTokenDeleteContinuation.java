/*
 * Deletes a web-app init token through CardDao as a coroutine body that never suspends. create
 * copies the DAO and token into a fresh instance bound to the new continuation, and invoke runs
 * that copy with Unit. invokeSuspend performs the delete and prints the stack trace of any
 * Exception instead of rethrowing it, so a failed delete still ends with Unit.
 */
package app.contactdetails;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.feed.query.CardDao;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ContainerTokenDeleteContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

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
        // The cast throws if scope is not a CoroutineScope.
        ContainerTokenDeleteContinuation instance = (ContainerTokenDeleteContinuation) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        instance.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resumption before the delete is attempted.
        ResultKt.throwOnFailure(obj);
        try {
            this.container.deleteWebAppInitToken(this.token);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return Unit.INSTANCE;
    }
}
