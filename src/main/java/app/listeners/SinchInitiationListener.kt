/*
 * Handles the result of starting a Sinch SMS verification for one number, along the same lines as
 * the Firebase callbacks. On success the returned id goes into
 * PhoneVerificationManager.verificationToken, a success event is logged, and the listener is told
 * the code was sent. On failure, code interception errors are ignored, and a missing network or
 * API error code 40001 is reported to the listener. Any other error logs a redirect event and
 * calls initVerification again with the same inputs.
 */
package app.listeners

import android.app.Activity
import com.bravatix.utils.AppLogger
import com.sinch.verification.core.initiation.response.InitiationListener
import com.sinch.verification.core.internal.error.ApiCallException
import com.sinch.verification.core.internal.error.CodeInterceptionException
import com.sinch.verification.sms.initialization.SmsInitiationResponseData
import java.net.UnknownHostException
import net.BravaTix.BravaTix
import net.BravaTix.R

class SinchInitiationListener(
    val activity: Activity,
    val phoneNumber: String,
    val dialCode: String,
    val fallbackMethods: List<String>,
    val listener: VerificationCallbacks
) : InitiationListener<SmsInitiationResponseData> {
    override fun onInitializationFailed(e: Throwable) {
        if (e is CodeInterceptionException) {
            // Code interception failures are not reported
        } else if (e is UnknownHostException) {
            val logMsg = BravaTix.instance.getString(R.string.no_internet)
            // Passes false here and true for error 40001 below, the same split as the Firebase
            // network and invalid-credential cases.
            listener.onOtpRequestFailed(FlashCallProduct.Sinch, logMsg, e, false)
        } else {
            // The type check runs first, so e.data is read only on an ApiCallException.
            if (e is ApiCallException && e.data.errorCode == 40001) {
                val logMsg = BravaTix.instance.getString(R.string.verif_otp_flow_error)
                listener.onOtpRequestFailed(FlashCallProduct.Sinch, logMsg, e, true)
            } else {
                AppLogger.logError("Sinch initiation failed. Retry count: ${PhoneVerificationManager.retryCount} Exception message: ${e.message}")
                VerificationUtils.logVerificationEvent(FlashCallProduct.Sinch, FlashCallAction.Initiate, "Error requesting OTP: ${e.message}",
                    CameraSessionCallback.Redirecting, phoneNumber, null)
                PhoneVerificationManager.initVerification(activity, phoneNumber, dialCode, fallbackMethods, listener)
            }
        }
    }

    override fun onInitiated(data: SmsInitiationResponseData) {
        val id = data.id

        AppLogger.logInfo("Sinch verification initiated. verification code sent. Retry count: ${PhoneVerificationManager.retryCount}")
        // Set before listener.onCodeSent, so the token is in place when the listener reacts.
        PhoneVerificationManager.verificationToken = id

        val authService = FlashCallProduct.Sinch
        VerificationUtils.logVerificationEvent(authService, FlashCallAction.Initiate, "Verification code sent", CameraSessionCallback.Success, phoneNumber, null)
        listener.onCodeSent(authService)
    }
}
