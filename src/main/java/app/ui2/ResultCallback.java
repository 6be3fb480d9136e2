/*
 * Reacts to a login session's state changes for one of two targets chosen by kind. Kind 0 treats
 * the target as a LoginButton: it refreshes the button and hands the state on. Any other kind
 * treats the target as the first registration step. Once the active session is open, that branch
 * asks for the current user asynchronously and passes the answer to a SuffixMatcher.
 */
package app.ui2;

import com.bravatix.utils.AppLogger;
import android.view.KeyEvent;

import com.facebook.widget.LoginButton;
import com.eltavik.registration.RegistrationStep1;

import social.FacebookAuthorizationException;
import social.FacebookOperationCanceledException;
import social.FacebookRequest;
import social.FacebookRequestBatch;
import social.FacebookSession;
import social.SessionState;
import social.SessionStatusCallback;

import app.domain.SuffixMatcher;
import analytics.AnalyticsHelper;

import java.util.Arrays;
import java.util.List;

public final class ResultCallback implements SessionStatusCallback {
    /**
     * Typed as KeyEvent.Callback, it must be a LoginButton for kind 0 and a RegistrationStep1 for
     * any other kind.
     */
    public final KeyEvent.Callback target;
    public final int kind;

    public ResultCallback(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void call(FacebookSession session, SessionState sessionState, Exception exception) {
        KeyEvent.Callback target = this.target;
        switch (kind) {
            case 0: {
                int fbActivityCode = LoginButton.DEFAULT_REQUEST_CODE;
                LoginButton loginButton = (LoginButton)target;
                // Refreshes the button's text and user info for the new state. It then forwards
                // the same arguments to the callback stored in the button's properties, when one
                // is set.
                loginButton.setButtonText();
                loginButton.fetchUserInfo();
                LoginButton.LoginButtonProperties activityCallback2 = loginButton.properties;
                SessionStatusCallback sessionStatusCallback = activityCallback2.sessionStatusCallback;
                if (sessionStatusCallback != null) {
                    sessionStatusCallback.call(session, sessionState, exception);
                    return;
                }
                if (exception != null) {
                    activityCallback2.getClass();
                }
                return;
            }
            default: {
                // Cancellation and authorization errors are only logged; the branch still goes on
                // to check the active session.
                if (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException) {
                    AppLogger.w(exception, "Exception in callback ");
                }
                RegistrationStep1 registrationStep1 = (RegistrationStep1)target;
                registrationStep1.getClass();
                FacebookSession facebookSession = FacebookSession.getActiveSession();
                // The user request is sent only when an active session exists and is open;
                // otherwise nothing happens.
                if (facebookSession != null && facebookSession.isOpened() && facebookSession.getState().isOpened()) {
                    registrationStep1.analytics.getClass();
                    AnalyticsHelper.sendEvent("registration_2", "fb_session_start", (Long)null, null);
                    if (facebookSession.isOpened()) {
                        SuffixMatcher suffixMatcher = new SuffixMatcher(registrationStep1, facebookSession);
                        FacebookRequest.Callback child = FacebookRequest.graphUserCallback(suffixMatcher);
                        // Sends a one-request batch for the "me" path. executeBatchAsync returns
                        // at once, and the graph-user callback later hands the result to the
                        // SuffixMatcher.
                        List batch = Arrays.asList(new FacebookRequest[]{new FacebookRequest(facebookSession, "me", null, null, child)});
                        FacebookRequestBatch facebookRequestError = new FacebookRequestBatch(batch);
                        FacebookRequest.executeBatchAsync(facebookRequestError);
                    }
                    return;
                }
            }
        }
    }
}
