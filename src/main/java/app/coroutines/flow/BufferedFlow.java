/*
 * A FlowOperator that adds no transformation of its own. Collecting it hands the collector
 * straight to the upstream flow, while capacity, overflow strategy and context stay with the base
 * class. create rebuilds the same operator over the same upstream with new settings, and
 * dropChannelOperators returns the bare upstream.
 */
package app.coroutines.flow;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import channel.LiveDataObserver;

import core.Unit;

import coroutinecontext.ContextHolder;
import coroutinecontext.EmptyContext;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class BufferedFlow extends FlowOperator {

    // Bits of defaultsMask select defaults: 2 = context, 4 = capacity, 8 = overflow strategy
    public BufferedFlow(Flow flow, ContextHolder contextHolder, int capacity, LiveDataObserver liveDataObserver, int defaultsMask) {
        // Example: defaultsMask 6 picks capacity -3 and EmptyContext.INSTANCE but keeps the given
        // LiveDataObserver, while mask 0 keeps all three arguments as passed.
        super((defaultsMask & 4) != 0 ? -3 : capacity, (defaultsMask & 8) != 0 ? LiveDataObserver.SUSPEND : liveDataObserver, (defaultsMask & 2) != 0 ? EmptyContext.INSTANCE : contextHolder, flow);
    }

    @Override
    public final Object flowCollect(FlowCollector collector, Continuation continuation) {
        Object collect = this.flow.collect(collector, continuation);
        // Any result other than the suspension marker is replaced by Unit.INSTANCE, so callers see
        // either suspension or completion.
        return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
    }

    @Override
    public final ChannelFlowBase create(ContextHolder contextHolder, int capacity, LiveDataObserver liveDataObserver) {
        return new BufferedFlow(capacity, liveDataObserver, contextHolder, this.flow);
    }

    @Override
    public final Flow dropChannelOperators() {
        return this.flow;
    }

    public BufferedFlow(int capacity, LiveDataObserver liveDataObserver, ContextHolder contextHolder, Flow flow) {
        super(capacity, liveDataObserver, contextHolder, flow);
    }
}
