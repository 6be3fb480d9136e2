/*
 * Holds the suspended state of a flow collector's emit call. When resumed, it keeps the result,
 * sets the sign bit of label as a flag next to the step number, and calls emit again with itself
 * as the continuation.
 */
package app.notice2;

import coroutine.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class EmitContinuation extends ContinuationBase {
    public Object result;
    public int label;
    public final kotlinx.coroutines.flow.S_2 flowCollector;

    public EmitContinuation(kotlinx.coroutines.flow.S_2 flowCollector, Continuation continuation) {
        super(continuation);
        this.flowCollector = flowCollector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        int i = label;
        label = i | Integer.MIN_VALUE;
        return flowCollector.emit(null, this);
    }
}
