package app.listeners

import com.bravatix.models.ApiError
import com.bravatix.utils.AppLogger

/**
 * Hears whether the backend accepted the OTP the user entered.
 */
class InTouchVerificationListener(
    val phoneNumber: String,
    val callbacks: VerificationCallbacks,
    val product: FlashCallProduct
) : OtpVerifyCallback {

    override fun onSuccess(requestId: String?) {
        AppLogger.log("InTouch OTP verified. Retry count: ${PhoneVerificationManager.retryCount}")
        VerificationUtils.logVerificationEvent(product, FlashCallAction.Verify, "Verification succeed", CameraSessionCallback.Success, phoneNumber, null)
        callbacks.onVerificationCompleted(phoneNumber, product, requestId)
    }

    override fun onFailure(throwable: Throwable, error: ApiError) {
        VerificationUtils.logVerificationEvent(product, FlashCallAction.Verify, "Verification failed", CameraSessionCallback.Error, phoneNumber, throwable.message)
        callbacks.onVerificationFailed(error.message ?: throwable.message ?: "")
    }
}
