/*
 * Stand-in for the Facebook SDK's "me" request callback: the signed-in user's profile, or null with
 * the failed response.
 */
package social;

public interface GraphUserCallback {
    void onCompleted(GraphUser user, FacebookResponse response);
}
