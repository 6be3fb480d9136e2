package app.listeners

import com.bravatix.models.ApiError

/**
 * Hears whether the backend accepted the OTP the user entered for requestId.
 */
interface OtpVerifyCallback {
    fun onSuccess(requestId: String?)

    fun onFailure(throwable: Throwable, error: ApiError)
}
