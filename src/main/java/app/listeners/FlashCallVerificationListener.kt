/*
 * Handles the final result of a Sinch flash call verification for a FlashVerificationFragment.
 * Automatic interception timeouts and SecurityException are only logged and leave the state
 * unchanged. Error code 40003 shows an invalid-code dialog and keeps the state at Verifying. Any
 * other failure logs an event and sets Error(message, true), while success sets Verified and logs
 * a success event.
 */
package app.listeners

import ui.DialogUtils
import com.bravatix.R
import com.bravatix.utils.AppLogger
import com.sinch.verification.core.internal.error.ApiCallException
import com.sinch.verification.core.verification.interceptor.CodeInterceptionTimeoutException
import com.sinch.verification.core.verification.response.VerificationListener
import kotlinx.coroutines.flow.update

/**
 * Listener for Sinch flash call verification result.
 */
class FlashCallVerificationListener(private val fragment: FlashVerificationFragment) : VerificationListener {
    override fun onVerificationFailed(e: Throwable) {
        if (e is CodeInterceptionTimeoutException || e is SecurityException) {
            // Auto-intercept failed, user needs to input manually.
            AppLogger.info(fragment.logTag, "onVerificationFailed: Code intercepted/SecurityException, user need to input the missed phone number: $e")
            return
        }

        val isInvalidCode = e is ApiCallException && e.data.errorCode == 40003
        AppLogger.error(fragment.logTag, "onVerificationFailed: $e, isInvalidCode: $isInvalidCode")

        val currentState = fragment.verificationState
        if (isInvalidCode) {
            DialogUtils.showMessageDialog(
                fragment.requireContext(),
                null,
                fragment.getString(R.string.error_invalid_verification_code_body),
                null
            )
            // Setting Verifying here instead of Error keeps the flow in the verifying state after
            // a wrong code; if the state already was Verifying, the StateFlow emits nothing new.
            currentState.update { VerificationStateValue.Verifying }
        } else {
            VerificationUtils.logVerificationEvent(
                FlashCallProduct.SinchFlash,
                FlashCallAction.VerifyFlashCall,
                "Verification failed",
                CameraSessionCallback.Error,
                fragment.phoneNumber,
                e.message
            )
            currentState.update { Error(e.message, true) }
        }
    }

    override fun onVerified() {
        AppLogger.info(fragment.logTag, "onVerified")
        // Verified is set before the event is logged, so observers see success even if the logging
        // call throws.
        fragment.verificationState.update { VerificationStateValue.Verified }
        VerificationUtils.logVerificationEvent(
            FlashCallProduct.SinchFlash,
            FlashCallAction.VerifyFlashCall,
            "Verification succeed",
            CameraSessionCallback.Success,
            fragment.phoneNumber,
            null
        )
    }
}
