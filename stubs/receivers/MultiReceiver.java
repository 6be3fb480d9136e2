/*
 * Stand-in for two Facebook SDK receivers (named MultiReceiver by this app's code): kind 12 is the
 * lifecycle helper's active-session receiver - when a session becomes the active one, the helper's
 * status callback is moved onto it; kind 11 is the app-link measurement receiver, registered once
 * for the application, which has nothing to report without Facebook.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lifecycle.ExpandToggleBinding;
import social.FacebookSession;
import social.SessionStatusCallback;

public final class MultiReceiver extends BroadcastReceiver {
    public static MultiReceiver instance;

    public final Object helper;
    public final int kind;
    public Context context;

    public MultiReceiver(Object helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    public MultiReceiver(int kind) {
        this(null, kind);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (kind != 12) {
            return;
        }
        ExpandToggleBinding lifecycleHelper = (ExpandToggleBinding) helper;
        SessionStatusCallback callback = (SessionStatusCallback) lifecycleHelper.statusCallback;
        FacebookSession session = FacebookSession.getActiveSession();
        if (callback == null || session == null) {
            return;
        }
        if ("com.facebook.sdk.ACTIVE_SESSION_SET".equals(intent.getAction())) {
            session.addCallback(callback);
        } else if ("com.facebook.sdk.ACTIVE_SESSION_UNSET".equals(intent.getAction())) {
            session.removeCallback(callback);
        }
    }
}
