package app.location;

import app.feed.MultiFlowCollector;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmitContinuation extends ContinuationImpl {
    public final MultiFlowCollector emitter;
    public Object result;
    public int state;
    public EmitContinuation(MultiFlowCollector multiFlowCollector, Continuation continuation) {
        super(continuation);
        this.emitter = multiFlowCollector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit while leaving the lower bits of state as they are, the Kotlin
        // coroutine convention for marking a resumed call.
        this.state |= Integer.MIN_VALUE;
        return this.emitter.emit(null, this);
    }
}
