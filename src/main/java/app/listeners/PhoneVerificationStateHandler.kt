/*
 * Renders phone verification progress onto a FlashVerificationFragment's views, acting as a
 * one-argument function so it can be passed wherever such a state callback is taken. The mode
 * given at construction picks how the argument is read. Mode 0 casts it to VerificationState and
 * switches containers, texts and manual-input controls. Any other mode casts it to an Int count of
 * seconds for the try-another-method timer, and an argument of the wrong type throws on the cast.
 * The handler reads and writes fragment state shared with other code: countdownFlow, timerStarted,
 * manualInputExpanded and mainHandler.
 */
package app.listeners

import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import kotlinx.coroutines.flow.update
import net.BravaTix.R

class PhoneVerificationStateHandler(
    private val activity: FlashVerificationFragment,
    private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(state: Any?) {
        when (mode) {
            0 -> {
                // A state matching none of the branches below changes no view.
                val flashState = state as VerificationState
                when (flashState) {
                    is Error -> {
                        // Error shows the error and try-another-method containers. isUnknownError
                        // picks texts for contacting the developer, including flashState.errorMsg;
                        // otherwise it picks the support text.
                        activity.containerInitiatedLoading.visibility = View.INVISIBLE
                        activity.containerLoading.visibility = View.INVISIBLE
                        activity.containerError.visibility = View.VISIBLE
                        activity.containerVerified.visibility = View.INVISIBLE
                        activity.containerTryAnotherMethod.visibility = View.VISIBLE
                        activity.tvPara1.text = if (flashState.isUnknownError) {
                            activity.getString(R.string.error_msg_phone_verification_failed_contact_developer,
                                activity.phoneNumber)
                        } else {
                            activity.getString(R.string.error_msg_phone_verification_failed, activity.phoneNumber)
                        }


                        activity.tvError.visibility = View.VISIBLE
                        // Unknown errors, whose text carries errorMsg, are capped at two lines;
                        // the support text may wrap to any number of lines.
                        activity.tvError.maxLines = if (flashState.isUnknownError) 2 else Integer.MAX_VALUE
                        activity.tvError.text = if (flashState.isUnknownError) activity.getString(R.string.error_msg_phone_verification_failed_contact_displayed_error, flashState.errorMsg)
                        else activity.getString(R.string.error_msg_phone_verification_failed_contact_support)
                        activity.tvError.setTextColor(ContextCompat.getColor(activity.requireContext(), R.color.app_color_red))
                        // The countdown reset that follows sets countdownFlow to 0, which a
                        // seconds-mode handler shows as tvTryAnotherMethod instead of the timer.
                        AppUtils.closeKeyboard(activity.requireContext(), activity.etPhoneNumberInput)

                        //Reset the countdown
                        activity.countdownFlow.update { 0 }

                    }
                    // Shows only the verified container, then finishes the host activity 2000 ms
                    // later through mainHandler. The safe call on activity?.activity means the
                    // delayed call does nothing if the fragment has detached by then.
                    VerificationStateValue.Verified -> {
                        activity.containerError.visibility = View.INVISIBLE
                        activity.containerInitiatedLoading.visibility = View.INVISIBLE
                        activity.containerLoading.visibility = View.INVISIBLE
                        activity.containerVerified.visibility = View.VISIBLE
                        activity.containerTryAnotherMethod.visibility = View.INVISIBLE
                        activity.mainHandler.postDelayed({ activity.activity?.finish() }, 2000L)
                    }
                    // Initial shows only the plain loading container.
                    VerificationStateValue.Initial -> {
                        activity.containerError.visibility = View.INVISIBLE
                        activity.containerInitiatedLoading.visibility = View.INVISIBLE
                        activity.containerLoading.visibility = View.VISIBLE
                        activity.containerVerified.visibility = View.INVISIBLE
                        activity.containerTryAnotherMethod.visibility = View.INVISIBLE
                    }

                    // The three waiting states share one layout. VerifyingManualInput differs by
                    // hiding the manual entry prompts and the try-another-method container, and by
                    // making the enter-manually link unclickable.
                    VerificationStateValue.WaitingForCall, VerificationStateValue.Verifying, VerificationStateValue.VerifyingManualInput -> {
                        activity.tvPara1.text = activity.getString(R.string.msg_input_phone_number, activity.phoneNumber)
                        activity.containerInitiatedLoading.visibility = View.VISIBLE
                        activity.containerLoading.visibility = View.INVISIBLE
                        activity.containerError.visibility = View.INVISIBLE
                        activity.containerVerified.visibility = View.INVISIBLE
                        activity.containerPhoneNumberInput.visibility = View.VISIBLE

                        // Both call log and phone state must be granted to take the first branch.
                        // The result also picks the countdown length below.
                        val callPermissionsGranted = AppUtils2.isCallLogPermissionGranted(activity.requireContext()) &&
                                AppUtils2.isPhoneStatePermissionGranted(activity.requireContext())
                        if (callPermissionsGranted) {

                            // Please-wait is hidden only when the manual form is open and no
                            // manual code is being verified. For example, expanded with
                            // WaitingForCall gives INVISIBLE, while expanded with
                            // VerifyingManualInput gives VISIBLE.
                            if (activity.manualInputExpanded && flashState != VerificationStateValue.VerifyingManualInput) {
                                activity.containerPleaseWait.visibility = View.INVISIBLE
                            } else {
                                activity.containerPleaseWait.visibility = View.VISIBLE
                            }

                            if (flashState == VerificationStateValue.VerifyingManualInput) {
                                //Hide the "or" divider and enter manually
                                activity.tvOr.visibility = View.INVISIBLE
                                activity.tvEnterManually.visibility = View.INVISIBLE
                            } else {
                                activity.tvOr.visibility =
                                    if (!activity.manualInputExpanded) View.VISIBLE else View.INVISIBLE
                                activity.tvEnterManually.visibility =
                                    if (!activity.manualInputExpanded) View.VISIBLE else View.INVISIBLE
                            }

                            // With permissions, the manual form and btnContinue follow
                            // manualInputExpanded alone, whatever the waiting state.
                            activity.containerManualInput.visibility =
                                if (activity.manualInputExpanded) View.VISIBLE else View.INVISIBLE
                            activity.btnContinue.visibility =
                                if (activity.manualInputExpanded) View.VISIBLE else View.INVISIBLE

                        } else {
                            // Without the permissions manual input is the only route, so it is
                            // forced open while the call is awaited and closed while pending.
                            activity.manualInputExpanded = (flashState != VerificationStateValue.VerifyingManualInput)

                            // When the system would show a rationale for neither permission,
                            // please-wait and tvOr become INVISIBLE and keep their layout space;
                            // otherwise they become GONE. In both cases please-wait shows only
                            // during VerifyingManualInput.
                            val callLogRationale =
                                ActivityCompat.shouldShowRequestPermissionRationale(activity.requireActivity(), "android.permission.READ_CALL_LOG");
                            val phoneStateRationale =
                                ActivityCompat.shouldShowRequestPermissionRationale(activity.requireActivity(), "android.permission.READ_PHONE_STATE");
                            if (!callLogRationale && !phoneStateRationale) {
                                activity.containerPleaseWait.visibility =
                                    if(flashState == VerificationStateValue.VerifyingManualInput) View.VISIBLE else View.INVISIBLE
                                activity.tvOr.visibility = View.INVISIBLE
                            } else {
                                activity.containerPleaseWait.visibility =
                                    if(flashState == VerificationStateValue.VerifyingManualInput) View.VISIBLE else View.GONE
                                activity.tvOr.visibility = View.GONE
                            }

                            // Without permissions the enter-manually link is hidden in every
                            // waiting state, since the form is either forced open or a manual code
                            // is pending.
                            activity.tvEnterManually.visibility = View.INVISIBLE

                            // The form and btnContinue show while waiting and hide during
                            // VerifyingManualInput. The keyboard opens on etPhoneNumberInput only
                            // in the waiting case.
                            activity.containerManualInput.visibility =
                                if(flashState != VerificationStateValue.VerifyingManualInput) View.VISIBLE else View.INVISIBLE
                            activity.btnContinue.visibility = if(flashState != VerificationStateValue.VerifyingManualInput) View.VISIBLE else View.INVISIBLE
                            if(flashState != VerificationStateValue.VerifyingManualInput){
                                AppUtils.showKeyboard(activity.requireContext(), activity.etPhoneNumberInput)
                            }
                        }


                        // Outside VerifyingManualInput the try-another-method container is shown,
                        // and the countdown starts if it has not already.
                        if (flashState != VerificationStateValue.VerifyingManualInput){
                            // timerStarted makes the countdown start once per fragment, so
                            // repeated waiting states do not restart it. It begins at 59 seconds
                            // with the permissions and 14 without, and retryRunnable first runs
                            // one second later.
                            if (!activity.timerStarted) {
                                activity.timerStarted = true
                                //Start the countdown, longer when calls can be detected
                                activity.countdownFlow.update { if (callPermissionsGranted) 59 else 14 }
                                activity.mainHandler.postDelayed(activity.countDownTimerRunnable, 1000L)

                            }
                            activity.containerTryAnotherMethod.visibility = View.VISIBLE

                        } else{
                            activity.containerTryAnotherMethod.visibility = View.INVISIBLE
                        }


                        // Clickability is off during VerifyingManualInput, matching the branches
                        // above that hide the link in that state.
                        activity.tvEnterManually.isClickable = flashState != VerificationStateValue.VerifyingManualInput

                    }



                }
            }

            else -> {
                // Seconds mode: 0 or less swaps the timer for tvTryAnotherMethod. A value of 14
                // shows the timer with msg_wait_for_seconds filled with 14 and hides
                // tvTryAnotherMethod.
                val seconds = state as Int
                if(seconds <= 0){
                    activity.tvTryAnotherMethodTimer.visibility = View.GONE
                    activity.tvTryAnotherMethod.visibility = View.VISIBLE
                } else{
                    activity.tvTryAnotherMethodTimer.visibility = View.VISIBLE
                    activity.tvTryAnotherMethod.visibility = View.GONE
                    activity.tvTryAnotherMethodTimer.text = activity.getString(R.string.msg_wait_for_seconds, seconds)
                }
            }

        }
    }
}
