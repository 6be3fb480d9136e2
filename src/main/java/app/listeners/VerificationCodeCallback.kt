/*
 * Turns actions on the code screen into calls on whichever verification provider
 * PhoneVerificationManager currently holds. Both methods first dismiss any progress dialog and
 * show a fresh one on presenter.activity, which must be an AppCompatActivity.
 * onVerificationCodeEntered routes the typed code by currentProvider, pairing it with the stored
 * smsCode, verificationToken or Firebase sessionId as each provider needs. onResendCodeRequested
 * either retries the presenter's existing session or requests a brand-new code.
 */
package app.listeners

import androidx.appcompat.app.AppCompatActivity
import ui.DialogUtils
import app.login.PhoneVerificationController
import com.google.firebase.auth.PhoneAuthProvider
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import net.BravaTix.BravaTix
import net.BravaTix.R

class VerificationCodeCallback(val presenter: PhoneVerificationController) {

    fun onVerificationCodeEntered(verificationCode: String) {
        AppLogger.info("onPhoneVerificationCodeEntered: User entered verification code")
        PhoneVerificationController.logEvent("on_tap_verify_code")

        // Dismissing first keeps at most one progress dialog on screen before the new one is
        // shown.
        if (DialogUtils.isProgressDialogShowing()) {
            AppUtils.dismissProgressDialog()
        }

        val activity = presenter.activity as AppCompatActivity
        DialogUtils.showProgressDialog(
            activity,
            activity.getString(R.string.msg_processing_request),
            activity.getString(R.string.msg_verifying_token),
            false
        )

        try {


            // A null verifier object for the selected provider turns its safe call into a no-op.
            when (PhoneVerificationManager.currentProvider) {

                FlashCallProduct.InTouchOtp -> {
                    // The typed code is checked together with the smsCode held by
                    // PhoneVerificationManager.
                    PhoneVerificationManager.intouchVerification
                        ?.verifyOtp(verificationCode, PhoneVerificationManager.smsCode)
                }

                FlashCallProduct.InTouchMessage -> {
                    PhoneVerificationManager.intouchMessageVerification
                        ?.verifyOtp(
                            verificationCode,
                            PhoneVerificationManager.verificationToken
                        )
                }

                FlashCallProduct.Sinch -> {
                    PhoneVerificationManager.sinchVerification?.verify(
                        verificationCode
                    )
                }

                FlashCallProduct.SinchFlash -> {
                    AppLogger.error("handleCodeAuth: Cannot handle sinch flash code auth")
                }

                FlashCallProduct.Firebase -> {
                    val verificationId = PhoneVerificationManager.sessionId
                    // Without a sessionId no Firebase credential can be built, so failure is
                    // reported through callbacks with error code 104 instead of calling Firebase.
                    if (verificationId == null) {
                        AppLogger.error("Firebase verification id is not available")
                        PhoneVerificationManager.callbacks?.onVerificationFailed("Unable to verify OTP, error code: 104")
                    } else {
                        // The credential pairs the session id with the typed code and is then
                        // linked through PhoneVerificationManager using this activity.
                        val phoneCredential = PhoneAuthProvider.getCredential(verificationId, verificationCode)
                        PhoneVerificationManager.linkCredential(activity, phoneCredential)
                    }
                }

            }


        } catch (e: Exception) {
            // On any exception the progress dialog is dismissed so the screen is not left blocked,
            // and the error is reported with the account data store.
            if (DialogUtils.isProgressDialogShowing()) {
                AppUtils.dismissProgressDialog()
            }
            e.printStackTrace()
            AppUtils.reportError(
                AccountDataStore.getInstance(BravaTix.instance),
                e
            )
        }
    }

    fun onResendCodeRequested(enteredPhoneNumber: String) {
        AppLogger.info("onResendCodeRequest: resending the code request.")
        PhoneVerificationController.logEvent("on_tap_resend_code")

        if (DialogUtils.isProgressDialogShowing()) {
            AppUtils.dismissProgressDialog()
        }

        val activity = presenter.activity as AppCompatActivity
        DialogUtils.showProgressDialog(
            activity,
            activity.getString(R.string.msg_processing_request),
            activity.getString(R.string.msg_requesting_new_verification_token),
            false
        )
        // The existing session is retried only when both phoneNumber and sessionId are set, and
        // enteredPhoneNumber is then ignored; otherwise a fresh code is requested for
        // enteredPhoneNumber, which may be empty.
        val phoneNumber = presenter.phoneNumber
        val sessionId = presenter.sessionId
        if (phoneNumber != null && sessionId != null) {
            // The supported auth services stored in preferences are passed along with the session
            // to the retry.
            PhoneVerificationManager.retryVerification(activity, sessionId, AppPreferences.getInstance(activity).supportedAuthServices)
        } else {
            PhoneVerificationController.requestCode(presenter, enteredPhoneNumber)
        }
    }

}
