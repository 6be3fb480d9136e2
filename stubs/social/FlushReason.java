/*
 * Stand-in for the Facebook SDK's app-event flush reasons.
 */
package social;

public enum FlushReason {
    EXPLICIT,
    CONTEXT_STOP
}
