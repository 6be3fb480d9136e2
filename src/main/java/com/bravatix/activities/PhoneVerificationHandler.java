/*
 * Finishes phone login once a verification provider reports success. It clears the activity's
 * verification helper and stops with no further action if the number contains anything other than
 * letters, digits and plus. It records the number and provider key on the login info when that
 * exists. It then builds auth data by provider. Firebase fetches the current user's ID token under
 * a progress dialog and hands it to FirebaseTokenListener. The Sinch, InTouch and Sinch flash
 * variants fill the auth data directly and call LoginWithMobile.onPhoneVerified.
 */
package com.bravatix.activities;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.bravatix.R;
import com.bravatix.models.UserLoginInfo;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ui.DialogUtils;
import app.listeners.FlashCallProduct;
import verification.VerificationCallback;

public final class PhoneVerificationHandler implements VerificationCallback {

	public final LoginWithMobile loginActivity; 

	public PhoneVerificationHandler(LoginWithMobile loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public final void onVerificationCompleted(final String phoneNumber, final FlashCallProduct settings, final String verificationId, final String sessionId) {

		AppLogger.info("initiateNewVerification: phone number verification successful");

		final LoginWithMobile activity = loginActivity;		
		// The helper is cleared before the number check, so it is null even when the method
		// returns early.
		activity.verificationHelper = null;

		// A number like +10000000000 passes. A number with a space or dash fails, and the method
		// returns without showing anything or calling onPhoneVerified.
		String regex = "[^a-zA-Z0-9+]"; // Regular expression pattern

		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(phoneNumber);

		boolean hasSpecialChar = matcher.find(); // Returns true if a special character is found
		AppLogger.info("initiateNewVerification: hasSpecialChar " + hasSpecialChar);
		if (hasSpecialChar) {
			return;
		}

		try {

			if(activity.loginInfo!=null) {
				activity.loginInfo.setNumber(phoneNumber);
				// If loginInfo exists, a null settings throws here, and the outer catch logs and
				// reports it.
				activity.loginInfo.setAuthService(settings.getProviderKey());
			}

			UserLoginInfo.AuthDataModel authData = new UserLoginInfo.AuthDataModel();

			// A provider that matches none of the four branches gets no further step from this
			// method.
			if(settings == FlashCallProduct.Firebase) {

				DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.loading_dialog_content_verifying), false);

				FirebaseTokenListener fTokenListener = new FirebaseTokenListener(this, authData, phoneNumber, sessionId);

				try {
					// getCurrentUser can return null. The exception from the next line is then
					// caught below, which also hides the progress dialog shown above.
					FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
					// Passing false lets Firebase return a cached token while it is still valid,
					// instead of forcing a refresh.
					currentUser.getIdToken(false).addOnCompleteListener(fTokenListener);

				} catch (Exception e) {
					AppUtils.hideProgress();
					AppUtils.reportException(activity.sessionHelper, e);
					AppLogger.error("initiateNewVerification: exception while fetching auth token");
					e.printStackTrace();
				}

			} else if (settings == FlashCallProduct.Sinch) {

				authData.setMethod("sms");
				authData.setVerificationId(verificationId);
				authData.setVersion("sep2023");

				LoginWithMobile.onPhoneVerified(activity, phoneNumber, authData, sessionId);

			} else if (settings == FlashCallProduct.InTouchOtp || settings == FlashCallProduct.InTouchMessage) {

				// The InTouch variants store the id as a request id and set no method or version,
				// unlike the Sinch paths.
				authData.setRequestId(verificationId);

				LoginWithMobile.onPhoneVerified(activity, phoneNumber, authData, sessionId);

			} else if (settings == FlashCallProduct.SinchFlash) {

				// Sinch flash calls differ from Sinch SMS only in this method value.
				authData.setMethod("flashCall");
				authData.setVerificationId(verificationId);
				authData.setVersion("sep2023");

				LoginWithMobile.onPhoneVerified(activity, phoneNumber, authData, sessionId);

			}

		} catch (Exception e) {
			AppLogger.error("initiateNewVerification: exception while fetching auth token : "+e.toString());
			AppUtils.reportException(activity.sessionHelper, e);
			e.printStackTrace();
		}

	}
}
