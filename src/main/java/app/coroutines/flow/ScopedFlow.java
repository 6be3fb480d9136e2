/*
 * A FlowOperator carrying a SuspendFunction3. Collecting it builds an AttachmentListener from this
 * operator and the collector, passes it to A_2.j, and turns any non-suspended result into
 * Unit.INSTANCE. create keeps the function and the upstream flow while taking the new context,
 * capacity and overflow strategy.
 */
package app.coroutines.flow;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import channel.LiveDataObserver;

import core.Unit;

import coroutinecontext.ContextHolder;

import functions.SuspendFunction3;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.A_2;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ScopedFlow extends FlowOperator {
    public final SuspendFunction3 scope;

    public ScopedFlow(SuspendFunction3 suspendFunction3, Flow flow, ContextHolder contextHolder, int capacity, LiveDataObserver liveDataObserver) {
        // The base constructor takes capacity, overflow strategy, context and upstream in that
        // order, which differs from this constructor's parameter order.
        super(capacity, liveDataObserver, contextHolder, flow);
        this.scope = suspendFunction3;
    }

    @Override
    public final Object flowCollect(FlowCollector collector, Continuation continuation) {
        Object j = A_2.j(new AttachmentListener(this, collector, null), continuation);
        return j == CoroutineSingletons.COROUTINE_SUSPENDED ? j : Unit.INSTANCE;
    }

    @Override
    public final ChannelFlowBase create(ContextHolder contextHolder, int capacity, LiveDataObserver liveDataObserver) {
        return new ScopedFlow(this.scope, this.flow, contextHolder, capacity, liveDataObserver);
    }
}
