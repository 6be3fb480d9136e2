/*
 * Performs one call chain on owner l_2 as a coroutine body that never suspends: invokeSuspend
 * reaches r through owner.a, f() and a(), and passes it owner.e. create builds a new instance
 * holding the same owner for the given continuation, and invoke runs that instance with x_2.a and
 * returns x_2.a.
 */
package app.mqtt.session;

import C9.k_2;

import Y7.x_2;

import app.mqtt.session.l_2;

import app.coroutines.support.a_2;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class SessionRetainContinuation extends e8.i implements Function2 {

    public final l_2 owner;

    public SessionRetainContinuation(l_2 owner, Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SessionRetainContinuation(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // A scope that is not a CoroutineScope makes this cast throw.
        SessionRetainContinuation instance = (SessionRetainContinuation) create((CoroutineScope) scope, (Continuation) continuation);
        x_2 unit = x_2.a;
        instance.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        k_2.F(obj);
        l_2 owner = this.owner;
        owner.a.f().a().r(owner.e);
        return x_2.a;
    }
}
