package app.listeners

import com.bravatix.models.ApiError

/**
 * Hears how asking the backend to send an OTP went; requestId identifies the code sent.
 */
interface GenerateCallback {
    fun onSuccess(requestId: String?)

    fun onFailure(throwable: Throwable, error: ApiError, errorCode: String?)
}
