/*
 * Stand-in for the Facebook SDK's app-event logger. The app logs no Facebook app events, so nothing
 * is ever buffered and a flush has nothing to send.
 */
package social;

public final class EventLogger {
    private EventLogger() {
    }

    public static void flush(FlushReason reason, FlushReason fallback) {
    }
}
