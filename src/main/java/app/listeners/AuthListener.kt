package app.listeners

import com.bravatix.models.ApiError
import com.bravatix.models.LoginSessionResponse

/**
 * Hears how asking the backend for a login session went.
 */
interface AuthListener {
    fun onApiError(error: ApiError)

    fun onSessionCreated(response: LoginSessionResponse)
}
