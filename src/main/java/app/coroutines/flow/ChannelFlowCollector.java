/*
 * A FlowCollector that sends each emitted value into an EventChannel, so a flow collected into it
 * feeds that channel.
 */
package app.coroutines.flow;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import channel.EventChannel;

import core.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class ChannelFlowCollector implements FlowCollector {
    public final EventChannel channel;

    public ChannelFlowCollector(EventChannel eventChannel) {
        this.channel = eventChannel;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        Object send = this.channel.send(value, continuation);
        // Suspension is passed through, and any other result of send becomes Unit.INSTANCE.
        return send == CoroutineSingletons.COROUTINE_SUSPENDED ? send : Unit.INSTANCE;
    }
}
