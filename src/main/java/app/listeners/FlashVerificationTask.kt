/*
 * Finishes a flash-call phone verification on either its success or its failure path, picked by
 * `mode`. Mode 0 reads the phone number and flash call id from the fragment, clears any progress
 * dialog, shows a toast, and pops the verification screen off the back stack. It then hands the
 * result to the controller's `PhoneVerificationHandler`, tagged `FlashCallProduct.SinchFlash` and
 * the controller's session id. Any other mode stops the fragment's verification and pushes an
 * `Error` into its shared `verificationState` flow.
 */
package app.listeners

import androidx.appcompat.app.AppCompatActivity
import ui.DialogUtils
import app.login.PhoneVerificationController
import com.bravatix.R
import com.bravatix.activities.PhoneVerificationHandler
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import kotlinx.coroutines.flow.update

class FlashVerificationTask(
    private val mode: Int,
    private val fragment: FlashVerificationFragment
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                // With a null binding, mode 0 does nothing at all; it does not fall through to the
                // failure branch.
                val dispatcher = this.fragment.binding
                if (dispatcher != null) {
                    val phoneNumber = this.fragment.phoneNumber
                    val flashCallId = this.fragment.flashCallId

                    if (DialogUtils.isProgressDialogShowing()) {
                        AppUtils.dismissProgressDialog()
                    }

                    val controller = dispatcher.target as PhoneVerificationController
                    val activity = controller.activity as AppCompatActivity
                    AppUtils.showToast(activity.getString(R.string.flash_verification_entry))
                    try {
                        // Popping while the activity is finishing, or after its state is saved,
                        // would make the fragment manager throw, so the pop is skipped in those
                        // cases. Any other exception is only logged, and the flow still reaches
                        // the listener call.
                        if (!activity.isFinishing && !activity.getSupportFragmentManager().isStateSaved) {
                            activity.getSupportFragmentManager().popBackStackImmediate()
                        }
                    } catch (e: Exception) {
                        com.bravatix.utils.AppLogger.error("onFlashVerificationCompleted: Error while removing fragment : " + e.message)
                    }
                    // This is a second pop, done only if the fragment with this tag is still
                    // present after the first attempt. It is guarded the same way, and its errors
                    // are only logged.
                    if (activity.getSupportFragmentManager().findFragmentByTag("sinch_flash_verification_fragment") != null) {
                        AppLogger.debug("onFlashVerificationCompleted: popping fragment from backstack")
                        if (!activity.isFinishing && !activity.getSupportFragmentManager().isStateSaved) {
                            try {
                                activity.getSupportFragmentManager().popBackStackImmediate()
                            } catch (e: Exception) {
                                com.bravatix.utils.AppLogger.error("onFlashVerificationCompleted: Error while removing fragment fallback: " + e.message)
                            }
                        }
                    }
                    (controller.verificationListener as PhoneVerificationHandler).onVerificationCompleted(
                        phoneNumber,
                        FlashCallProduct.SinchFlash,
                        flashCallId,
                        controller.sessionId
                    )
                    return
                }
            }
            else -> {
                // Verification is stopped before the error state is published, so nothing still
                // running can overwrite the `Error` afterwards.
                this.fragment.stopVerification()
                this.fragment.verificationState.update {
                    Error(this.fragment.getString(R.string.verification_failed), true)
                }
            }
        }
    }
}
