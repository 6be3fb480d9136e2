/*
 * Stand-in for the Facebook SDK's session status callback: hears each change of a session's state.
 */
package social;

public interface SessionStatusCallback {
    void call(FacebookSession session, SessionState state, Exception exception);
}
