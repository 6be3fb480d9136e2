/*
 * Stand-in for the Facebook SDK's session (its Session class, named FacebookSession by this app's
 * code): only the members the app calls. Facebook sign-in can't be had here, so a session never
 * opens: open() moves it to CLOSED_LOGIN_FAILED and tells its callbacks with a
 * FacebookAuthorizationException. Setting the active session is announced with the SDK's local
 * broadcasts, which the registration screen listens for.
 */
package social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FacebookSession implements Serializable {
    public static Context staticContext;
    private static FacebookSession activeSession;

    public transient Object tokenCache;
    public Bundle authorizationBundle;
    private SessionState state = SessionState.CREATED;
    private transient List<SessionStatusCallback> callbacks;

    public FacebookSession(Context context, Object tokenCache) {
        if (staticContext == null && context != null) {
            Context app = context.getApplicationContext();
            staticContext = app != null ? app : context;
        }
        this.tokenCache = tokenCache;
    }

    public static synchronized FacebookSession getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(FacebookSession session) {
        activeSession = session;
        if (staticContext != null) {
            String action = session != null ? "com.facebook.sdk.ACTIVE_SESSION_SET" : "com.facebook.sdk.ACTIVE_SESSION_UNSET";
            LocalBroadcastManager.getInstance(staticContext).sendBroadcast(new Intent(action));
        }
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    private List<SessionStatusCallback> callbacks() {
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        return callbacks;
    }

    public void addCallback(SessionStatusCallback callback) {
        if (!callbacks().contains(callback)) {
            callbacks().add(callback);
        }
    }

    public void removeCallback(SessionStatusCallback callback) {
        callbacks().remove(callback);
    }

    /** Asks for sign-in; without Facebook it fails at once. */
    public void open(FacebookLoginRequest request, int authorizationType) {
        if (request != null && request.callback != null) {
            addCallback(request.callback);
        }
        state = SessionState.CLOSED_LOGIN_FAILED;
        Exception failure = new FacebookAuthorizationException("Facebook sign-in is not available");
        for (SessionStatusCallback callback : new ArrayList<>(callbacks())) {
            callback.call(this, state, failure);
        }
    }

    /** No sign-in activity is ever started, so no result belongs to this session. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
