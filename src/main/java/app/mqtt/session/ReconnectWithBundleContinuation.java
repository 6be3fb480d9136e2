/*
 * Reconnects through owner l_2 with a saved Bundle and listener as a coroutine body that never
 * suspends. create copies all three captured values into a fresh instance for the new
 * continuation, and invoke runs that copy with x_2.a and returns x_2.a.
 */
package app.mqtt.session;

import C9.k_2;

import Y7.x_2;

import android.os.Bundle;

import app.mqtt.session.l_2;

import app.coroutines.support.a_2;

import jb.m_2;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ReconnectWithBundleContinuation extends e8.i implements Function2 {

    public final Bundle bundle;
    public final m_2 listener;
    public final l_2 owner;

    public ReconnectWithBundleContinuation(l_2 owner, Bundle bundle, m_2 listener, Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
        this.bundle = bundle;
        this.listener = listener;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReconnectWithBundleContinuation(this.owner, this.bundle, this.listener, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Casting scope to CoroutineScope throws if another type is passed.
        ReconnectWithBundleContinuation instance = (ReconnectWithBundleContinuation) create((CoroutineScope) scope, (Continuation) continuation);
        x_2 unit = x_2.a;
        instance.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        k_2.F(obj);
        l_2 owner = this.owner;
        // g(false) runs on the owner before the bundle and listener are handed to d, so in this
        // body d always follows g.
        owner.g(false);
        owner.d(this.bundle, this.listener);
        return x_2.a;
    }
}
