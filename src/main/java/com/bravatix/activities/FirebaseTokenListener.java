package com.bravatix.activities;

import android.widget.Toast;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;
import com.bravatix.R;
import com.bravatix.models.UserLoginInfo;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import ui.DialogUtils;

/**
 * Receives the ID token of the user that Firebase verified. The token goes with the auth data to
 * the backend; without one the user is told that authentication failed.
 */
public final class FirebaseTokenListener implements OnCompleteListener<GetTokenResult> {

    public final PhoneVerificationHandler handler;
    public final UserLoginInfo.AuthDataModel authData;
    public final String phoneNumber;
    public final String sessionId;

    public FirebaseTokenListener(PhoneVerificationHandler handler, UserLoginInfo.AuthDataModel authData, String phoneNumber, String sessionId) {
        this.handler = handler;
        this.authData = authData;
        this.phoneNumber = phoneNumber;
        this.sessionId = sessionId;
    }

    @Override
    public void onComplete(Task<GetTokenResult> task) {
        LoginWithMobile activity = handler.loginActivity;
        AppUtils.hideProgress();
        if (task.isSuccessful() && task.getResult() != null && task.getResult().getToken() != null) {
            authData.setIdToken(task.getResult().getToken());
            LoginWithMobile.onPhoneVerified(activity, phoneNumber, authData, sessionId);
        } else {
            AppLogger.error("initiateNewVerification: could not get the Firebase ID token: " + task.getException());
            DialogUtils.showToast(activity, Toast.LENGTH_LONG, activity.getString(R.string.in_verification_internal_error));
        }
    }
}
