package app.listeners

import android.app.Activity
import com.bravatix.models.ApiError
import com.bravatix.utils.AppLogger
import net.BravaTix.BravaTix
import net.BravaTix.R

/**
 * Hears whether the backend sent the OTP (by SMS or in-app message). A sent code is kept for the
 * verification; a failure moves on to the next auth service.
 */
class InTouchInitiationListener(
    val activity: Activity,
    val phoneNumber: String,
    val sessionId: String,
    val fallbackMethods: List<String>,
    val listener: VerificationCallbacks,
    val product: FlashCallProduct
) : GenerateCallback {

    override fun onSuccess(requestId: String?) {
        AppLogger.logInfo("InTouch OTP sent. Retry count: ${PhoneVerificationManager.retryCount}")
        PhoneVerificationManager.smsCode = requestId
        PhoneVerificationManager.verificationToken = requestId
        VerificationUtils.logVerificationEvent(product, FlashCallAction.Initiate, "Verification code sent", CameraSessionCallback.Success, phoneNumber, null)
        listener.onCodeSent(product)
    }

    override fun onFailure(throwable: Throwable, error: ApiError, errorCode: String?) {
        AppLogger.logError("InTouch OTP request failed. Retry count: ${PhoneVerificationManager.retryCount} Message: ${error.message}")
        if (errorCode == "40001") {
            listener.onOtpRequestFailed(product, BravaTix.instance.getString(R.string.verif_otp_flow_error), throwable, true)
        } else {
            VerificationUtils.logVerificationEvent(product, FlashCallAction.Initiate, "Error requesting OTP: ${error.message}",
                CameraSessionCallback.Redirecting, phoneNumber, null)
            PhoneVerificationManager.initVerification(activity, phoneNumber, sessionId, fallbackMethods, listener)
        }
    }
}
