/*
 * CancellationException with a message and an empty stack trace, because fillInStackTrace records
 * no frames and returns the instance.
 */
package app.coroutines.flow;

import java.util.concurrent.CancellationException;

public final class FlowCancelledException extends CancellationException {
    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    public FlowCancelledException(String message) {
        super(message);
    }
}
