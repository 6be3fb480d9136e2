/*
 * Stand-in for the Facebook SDK's Graph API response. Without Facebook every response carries only
 * its error.
 */
package social;

public class FacebookResponse {
    public final FacebookRequest request;
    public final FacebookException error;

    public FacebookResponse(FacebookRequest request, FacebookException error) {
        this.request = request;
        this.error = error;
    }
}
