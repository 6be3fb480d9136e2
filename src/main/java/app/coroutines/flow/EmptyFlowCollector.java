/*
 * Shared FlowCollector that discards every emitted value and returns Unit.INSTANCE at once, never
 * suspending.
 */
package app.coroutines.flow;

import core.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class EmptyFlowCollector implements FlowCollector {
    public static final EmptyFlowCollector instance = new EmptyFlowCollector();

    @Override
    public final Object emit(Object value, Continuation continuation) {
        return Unit.INSTANCE;
    }
}
