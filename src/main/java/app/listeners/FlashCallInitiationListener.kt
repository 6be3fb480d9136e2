/*
 * Reacts to the outcome of starting a Sinch flash call for a FlashVerificationFragment, writing
 * the result into the fragment's verificationState flow. Both callbacks first cancel the
 * fragment's pending timeoutRunnable so it cannot act after an answer has arrived. On success the
 * call id is stored, the state moves to Verifying and a success event is logged. On failure the
 * exception is mapped to an Error state, and an event is logged only in the unknown-error branch.
 */
package app.listeners

import com.bravatix.utils.AppLogger
import com.sinch.verification.core.initiation.response.InitiationListener
import com.sinch.verification.core.initiation.response.InitiationResponseData
import com.sinch.verification.core.internal.error.ApiCallException
import com.sinch.verification.core.internal.error.CodeInterceptionException
import com.sinch.verification.flashcall.initialization.FlashCallInitializationResponseData
import kotlinx.coroutines.flow.update

/**
 * Listener for Sinch flash call verification initialization.
 */
class FlashCallInitiationListener(private val fragment: FlashVerificationFragment) : InitiationListener<InitiationResponseData> {
    override fun onInitializationFailed(e: Throwable) {
        fragment.mainHandler.removeCallbacks(fragment.timeoutRunnable)
        AppLogger.error(fragment.logTag, "onInitializationFailed: $e")

        // A code interception failure is only logged and leaves verificationState unchanged.
        if (e is CodeInterceptionException) return

        val currentState = fragment.verificationState
        // Error code 40001 gives Error(null, false): no message, not marked unknown, and no event
        // is logged.
        if (e is ApiCallException && e.data.errorCode == 40001) {
            // Error is a data class, so setting an Error equal to the current value does not make
            // the StateFlow emit again.
            currentState.update { Error(null, false) }
        } else {
            VerificationUtils.logVerificationEvent(
                FlashCallProduct.SinchFlash,
                FlashCallAction.InitiateFlashCall,
                "Error initiating flash call: ${e.message}",
                CameraSessionCallback.Error,
                fragment.phoneNumber,
                null
            )
            currentState.update { Error(e.message, true) }
        }
    }

    override fun onInitiated(data: InitiationResponseData) {
        val responseData = data as FlashCallInitializationResponseData
        fragment.mainHandler.removeCallbacks(fragment.timeoutRunnable)
        fragment.flashCallId = responseData.id

        AppLogger.info(fragment.logTag, "onInitiated")
        fragment.verificationState.update { VerificationStateValue.Verifying }

        VerificationUtils.logVerificationEvent(
            FlashCallProduct.SinchFlash,
            FlashCallAction.InitiateFlashCall,
            "Flash call initiated",
            CameraSessionCallback.Success,
            fragment.phoneNumber,
            null
        )
    }
}
