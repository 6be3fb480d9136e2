/*
 * Cancellation thrown to stop a flow early; it stores the given FlowCollector in flow, and
 * fillInStackTrace sets an empty trace and returns the instance, so no stack walk happens.
 */
package app.coroutines.flow;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.flow.FlowCollector;

public final class AbortFlowException extends CancellationException {
    public final transient Object flow;

    public AbortFlowException(FlowCollector owner) {
        super("Flow was aborted, no more elements needed");
        this.flow = owner;
    }

    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
