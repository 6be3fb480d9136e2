/*
 * Stand-in for the Facebook SDK's base exception.
 */
package social;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
