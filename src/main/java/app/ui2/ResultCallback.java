package app.ui2;

import com.bravatix.utils.AppLogger;
import android.view.KeyEvent;

import com.facebook.widget.LoginButton;
import com.eltavik.registration.RegistrationStep1;

import i0.A_2;
import i0.F_2;
import i0.I_2;
import i0.O_2;
import i0.S_2;
import i0.V_2;
import i0.r_2;
import i0.u_2;

import app.ui2.d;

import app.domain.SuffixMatcher;
import analytics.AnalyticsHelper;

import java.util.Arrays;
import java.util.List;

/**
 * One callback shared by two targets. The kind value picks the branch, and target must be of the
 * type that branch casts to, or the call fails with ClassCastException.
 */
public final class ResultCallback implements O_2 {
    public final KeyEvent.Callback target;
    public final int kind;

    public ResultCallback(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void a(S_2 session, V_2 sessionState, Exception exception) {
        KeyEvent.Callback target = this.target;
        switch (kind) {
            // kind 0: target must be a LoginButton. The button is refreshed first, then the state
            // change is forwarded to the listener in its w field when one is set.
            case 0: {
                int fbActivityCode = LoginButton.E;
                LoginButton loginButton = (LoginButton)target;
                loginButton.b();
                loginButton.c();
                d activityCallback2 = loginButton.w;
                O_2 sessionStatusCallback = activityCallback2.e_2;
                if (sessionStatusCallback != null) {
                    sessionStatusCallback.a(session, sessionState, exception);
                    return;
                }
                if (exception != null) {
                    activityCallback2.getClass();
                }
                return;
            }
            // Any other kind: target must be a RegistrationStep1. Only when the current session
            // exists and passes both checks is the event logged and one batched "me" request sent.
            // Otherwise nothing further happens.
            default: {
                if (exception instanceof u_2 || exception instanceof r_2) {
                    AppLogger.w(exception, "Exception in callback ");
                }
                RegistrationStep1 registrationStep1 = (RegistrationStep1)target;
                registrationStep1.getClass();
                S_2 facebookSession = S_2.g();
                if (facebookSession != null && facebookSession.m() && facebookSession.k().a()) {
                    registrationStep1.analytics2.getClass();
                    AnalyticsHelper.sendEvent("registration_2", "fb_session_start", (String)null, null);
                    if (facebookSession.m()) {
                        SuffixMatcher suffixMatcher = new SuffixMatcher(registrationStep1, facebookSession);
                        A_2 child = new A_2(suffixMatcher, 0);
                        List batch = Arrays.asList(new F_2[]{new F_2(facebookSession, "me", null, null, child)});
                        I_2 facebookRequestError = new I_2(batch);
                        F_2.e(facebookRequestError);
                    }
                    return;
                }
            }
        }
    }
}
