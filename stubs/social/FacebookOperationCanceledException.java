/*
 * Stand-in for the Facebook SDK's "the user cancelled" exception.
 */
package social;

public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
