/*
 * Turns Sinch SMS verification results into calls on the given VerificationCallbacks and logs each
 * outcome. A failure is mapped to a user-facing reason and reported; a success reports the Sinch
 * product with PhoneVerificationManager.verificationToken.
 */
package app.listeners

import com.bravatix.utils.AppLogger
import com.sinch.verification.core.internal.error.ApiCallException
import com.sinch.verification.core.internal.error.CodeInterceptionException
import com.sinch.verification.core.verification.VerificationEvent
import com.sinch.verification.core.verification.response.VerificationListener
import net.BravaTix.BravaTix
import net.BravaTix.R
import java.net.UnknownHostException

internal class SinchVerificationListener(
    private val phoneNumber: String,
    private val callbacks: VerificationCallbacks
) : VerificationListener {

    override fun onVerificationEvent(event: VerificationEvent) {
        AppLogger.log("Sinch verification onVerificationEvent: $event")
        super.onVerificationEvent(event)
    }

    override fun onVerificationFailed(throwable: Throwable) {
        // Code interception errors return at once, so they are neither logged nor reported.
        if (throwable is CodeInterceptionException) {
            return
        }

        // Default reason, kept when the error is neither an API error nor an unresolved host.
        var reason = BravaTix.getAppContext().getString(R.string.authentication_failed_rte)

        if (throwable is ApiCallException) {
            // API error code 40003 maps to the wrong-code message. Any other API error uses the
            // server message, falling back to the default when that is null.
            when (throwable.data.errorCode) {
                40003 -> {
                    reason = BravaTix.getAppContext().getString(R.string.verification_failed_with_incorrect_code)
                }
                else -> {
                    val error = throwable.data.message
                    reason = error ?: BravaTix.getAppContext().getString(R.string.authentication_failed_rte)
                }
            }
        } else if (throwable is UnknownHostException) {
            // An unresolved host gives the check-your-connection message.
            reason = BravaTix.getAppContext().getString(R.string.do_ensure_internet)
        }

        AppLogger.log("Sinch verification failed. Retry count: " +
                "${PhoneVerificationManager.retryCount} " +
                "Exception message: ${throwable.message}. Throwable: $throwable")

        VerificationUtils.logVerificationEvent(
            FlashCallProduct.Sinch,
            FlashCallAction.Verify,
            "Verification failed",
            CameraSessionCallback.Error,
            phoneNumber,
            throwable.message
        )

        callbacks.onVerificationFailed(reason)
    }

    override fun onVerified() {
        AppLogger.log("Sinch verification success. Retry count: ${PhoneVerificationManager.retryCount}")

        val productType = FlashCallProduct.Sinch
        VerificationUtils.logVerificationEvent(
            productType,
            FlashCallAction.Verify,
            "Verification succeed",
            CameraSessionCallback.Success,
            phoneNumber,
            null
        )

        // Passes verificationToken as it stands, which can be null.
        callbacks.onVerificationCompleted(
            phoneNumber,
            productType,
            PhoneVerificationManager.verificationToken
        )
    }
}
