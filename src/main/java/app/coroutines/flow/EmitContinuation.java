/*
 * Continuation state for a FlowEmitter.emit call. On resume it saves the result, sets the sign bit
 * of label and calls emit again, passing null as the value and itself as the continuation.
 */
package app.coroutines.flow;

import coroutine.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class EmitContinuation extends ContinuationBase {
    public Object result;
    public final FlowEmitter owner;
    public int label;

    public EmitContinuation(FlowEmitter flowEmitter, Continuation continuation) {
        super(continuation);
        this.owner = flowEmitter;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
