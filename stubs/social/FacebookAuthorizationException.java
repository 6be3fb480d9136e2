/*
 * Stand-in for the Facebook SDK's sign-in failure; the stand-in session fails every sign-in with it.
 */
package social;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
