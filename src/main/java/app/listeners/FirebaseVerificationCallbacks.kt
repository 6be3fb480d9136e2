/*
 * Receives Firebase phone-auth state changes for one number and turns them into calls on a
 * VerificationCallbacks listener and on the shared PhoneVerificationManager state. When a code is
 * sent, the resend token and verification id are stored in PhoneVerificationManager before the
 * listener is told. An instant completion hands the credential to
 * PhoneVerificationManager.linkCredential. A failure is reported to the listener for invalid
 * credentials or network errors; any other failure is passed back to initVerification with the
 * same number, dial code and fallback list.
 */
package app.listeners

import android.app.Activity
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.bravatix.utils.AppLogger
import net.BravaTix.BravaTix
import net.BravaTix.R

class FirebaseVerificationCallbacks(
    val activity: Activity,
    val phoneNumber: String,
    val dialCode: String,
    val fallbackMethods: List<String>,
    val listener: VerificationCallbacks
) : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

    override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
        AppLogger.logInfo("Firebase verification code sent. Retry count: ${PhoneVerificationManager.retryCount}")

        val authService = FlashCallProduct.Firebase
        VerificationUtils.logVerificationEvent(authService, FlashCallAction.Initiate, "Verification code sent", CameraSessionCallback.Success, phoneNumber, null)

        // These are stored before listener.onCodeSent, so both values are already set when the
        // listener runs.
        PhoneVerificationManager.forceResendingToken = token
        PhoneVerificationManager.sessionId = verificationId
        listener.onCodeSent(authService)
    }

    override fun onVerificationCompleted(credential: PhoneAuthCredential) {
        AppLogger.logInfo("Firebase OTP instant verification/auto-retrieval completed. Retry count: ${PhoneVerificationManager.retryCount}")
        // No listener call is made here; what happens after an auto-retrieved credential is left
        // to linkCredential.
        PhoneVerificationManager.linkCredential(activity, credential)
    }

    override fun onVerificationFailed(e: FirebaseException) {
        AppLogger.logError("Firebase OTP request failed. Retry count: ${PhoneVerificationManager.retryCount} Exception message: ${e.message}")
        // The last argument to onOtpRequestFailed is true for invalid credentials and false for
        // network errors. Only the generic branch below logs a verification event.
        if (e is FirebaseAuthInvalidCredentialsException) {
            val logMsg = BravaTix.instance.getString(R.string.verif_otp_flow_error)
            listener.onOtpRequestFailed(FlashCallProduct.Firebase, logMsg, e, true)
        } else if (e is FirebaseNetworkException) {
            val logMsg = BravaTix.instance.getString(R.string.no_internet)
            listener.onOtpRequestFailed(FlashCallProduct.Firebase, logMsg, e, false)
        } else {
            VerificationUtils.logVerificationEvent(FlashCallProduct.Firebase, FlashCallAction.Initiate, "Error requesting OTP: ${e.message}",
                CameraSessionCallback.Redirecting, phoneNumber, null)
            // Re-enters verification with unchanged inputs and fallbackMethods, so
            // initVerification decides which service is tried next.
            PhoneVerificationManager.initVerification(activity, phoneNumber, dialCode, fallbackMethods, listener)
        }
    }
}
