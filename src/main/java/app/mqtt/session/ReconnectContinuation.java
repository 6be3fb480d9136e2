/*
 * Runs a reconnect step for client d as a coroutine body that never suspends. invoke builds a
 * fresh copy through create and runs it with x_2.a. invokeSuspend calls d.e with the client's own
 * e and f fields, then calls d.c only when client.B reads false.
 */
package app.mqtt.session;

import C9.k_2;

import Y7.x_2;

import app.mqtt.session.d;

import app.coroutines.support.a_2;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ReconnectContinuation extends e8.i implements Function2 {

    public final d client;

    public ReconnectContinuation(d client, Continuation continuation) {
        super(2, continuation);
        this.client = client;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReconnectContinuation(this.client, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ReconnectContinuation instance = (ReconnectContinuation) create((CoroutineScope) scope, (Continuation) continuation);
        x_2 unit = x_2.a;
        instance.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        k_2.F(obj);
        d client = this.client;
        d.e(client, client.e, client.f);
        // d.c is skipped entirely whenever B reads true after d.e has run.
        if (!client.B.get()) {
            d.c(client);
        }
        return x_2.a;
    }
}
