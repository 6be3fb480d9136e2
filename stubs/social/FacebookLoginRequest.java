/*
 * Stand-in for the Facebook SDK's sign-in request (the session's open request): the activity that
 * asks, the read permissions wanted and the callback that hears the result.
 */
package social;

import android.app.Activity;

import java.util.List;

public class FacebookLoginRequest {
    public final Activity activity;
    public SessionStatusCallback callback;
    public List<String> permissions;

    public FacebookLoginRequest(Activity activity) {
        this.activity = activity;
    }
}
