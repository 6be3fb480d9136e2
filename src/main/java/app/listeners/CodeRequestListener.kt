package app.listeners

import app.login.PhoneVerificationController
import com.bravatix.models.ApiError
import com.bravatix.models.LoginSessionResponse

/**
 * Hears of the login session asked for a number; with it the controller starts the verification.
 */
class CodeRequestListener(
    val controller: PhoneVerificationController,
    val phoneNumber: String
) : AuthListener {

    override fun onSessionCreated(response: LoginSessionResponse) {
        controller.onSessionCreated(phoneNumber, response)
    }

    override fun onApiError(error: ApiError) {
        controller.onSessionError(error)
    }
}
