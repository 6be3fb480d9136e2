package app.auth

import android.os.Bundle
import android.os.Message
import com.bravatix.utils.AppLogger
import io.reactivex.functions.Action

/**
 * Runs when the user-name/password authenticate request completes. [result] holds what the
 * response callback found (0 success, 1 failure, 2 error details stored in pendingRequests,
 * 6 error details unreadable); the outcome goes to the login manager's handler as what 1
 * (success) or what 0 with "message" and "error" in [bundle].
 */
class LoginRequestCallback(
    val loginManager: LoginManager,
    val result: IntArray,
    val startMillis: Long,
    val message: Message,
    val bundle: Bundle
) : Action {
    override fun run() {
        AppLogger.logInfo("handleLogin: request took " + (System.currentTimeMillis() - startMillis) + " ms")
        if (result[0] == 0) {
            message.what = 1
        } else {
            message.what = 0
            val serverMessage = loginManager.pendingRequests["message"] as String?
            bundle.putString("message", serverMessage ?: "Login failed. Please try again.")
            bundle.putInt("error", result[0])
        }
        message.data = bundle
        loginManager.callbackHandler.sendMessage(message)
    }
}
