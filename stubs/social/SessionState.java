/*
 * Stand-in for the Facebook SDK's session states (named SessionState by this app's code). The
 * stand-in session never reaches an open state (see FacebookSession).
 */
package social;

public enum SessionState {
    CREATED,
    CREATED_TOKEN_LOADED,
    OPENING,
    OPENED,
    OPENED_TOKEN_UPDATED,
    CLOSED_LOGIN_FAILED,
    CLOSED;

    public boolean isOpened() {
        return this == OPENED || this == OPENED_TOKEN_UPDATED;
    }
}
