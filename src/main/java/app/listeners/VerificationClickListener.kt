/*
 * Handles clicks for the flash verification screen, choosing the action by `mode` and working on
 * the fragment's views and its `verificationState` flow. Mode 0 restarts verification through the
 * controller after popping the screen. Mode 1 swaps the waiting UI for manual number entry. Mode 2
 * submits the typed number. Mode 3 handles leaving, reading the current state to choose between
 * popping straight away and asking for confirmation first.
 */
package app.listeners

import android.text.SpannedString
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.vellevan.ActionClickListener
import app.vellevan.DismissClickListener
import app.login.PhoneVerificationController
import com.bravatix.R
import com.bravatix.utils.AppUtils
import kotlinx.coroutines.flow.update

/**
 * One click listener for several buttons; mode picks the action and any unlisted mode reports an
 * issue.
 */
class VerificationClickListener(
    private val fragment: FlashVerificationFragment,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // A null binding makes the click do nothing.
                val dispatcher = fragment.binding
                if (dispatcher != null) {
                    val phoneNumber = fragment.phoneNumber
                    val controller = dispatcher.target as PhoneVerificationController
                    (controller.activity as AppCompatActivity).getSupportFragmentManager().popBackStack()
                    PhoneVerificationController.restartVerification(controller, phoneNumber)
                }
            }
            1 -> {
                // The flag is set before the views change. `tvOr` becomes INVISIBLE and keeps its
                // layout space, while the other hidden views become GONE.
                fragment.manualInputExpanded = true
                fragment.containerPleaseWait.setVisibility(View.GONE)
                fragment.tvOr.setVisibility(View.INVISIBLE)
                fragment.tvEnterManually.setVisibility(View.GONE)
                fragment.containerManualInput.setVisibility(View.VISIBLE)
                fragment.btnContinue.setVisibility(View.VISIBLE)
                AppUtils.showKeyboard(fragment.requireContext(), fragment.etPhoneNumberInput)
            }
            2 -> {
                // The state is set to `VerifyingManualInput` before the text is read. If
                // `verification` is null, the state still changes but `verify` is never called.
                AppUtils.hideKeyboard(fragment.requireContext(), fragment.etPhoneNumberInput)
                fragment.verificationState.update { VerificationStateValue.VerifyingManualInput }
                // The raw text is passed on unchanged: no trimming or validation happens here, and
                // an empty field sends an empty string.
                val phoneNumber = fragment.etPhoneNumberInput.getText().toString()
                val verification = fragment.verification
                if (verification != null) {
                    verification.verify(phoneNumber)
                }
            }
            3 -> {
                // While a verification is still running, ask before leaving
                if (fragment.verificationState.value != VerificationStateValue.Initial && fragment.verificationState.value != VerificationStateValue.WaitingForCall) {
                    val dispatcher = fragment.binding
                    if (dispatcher != null) {
                        val state = fragment.verificationState.value
                        // The global `retryCount` is reset only for an `Error` whose
                        // `isUnknownError` is false. Unknown errors keep their count.
                        if (state is Error && !state.isUnknownError) {
                            PhoneVerificationManager.retryCount = 0
                        }
                        val controller = dispatcher.target as PhoneVerificationController
                        (controller.activity as AppCompatActivity).getSupportFragmentManager().popBackStack()
                    }
                } else {
                    // No pop happens on this branch. Leaving depends on what the "yes" listener,
                    // `ActionClickListener(fragment, 5)`, does.
                    AppUtils.showAlertDialog(
                        fragment.requireContext(),
                        null,
                        SpannedString(fragment.getString(R.string.verifying_call_process_desc)),
                        fragment.getString(R.string.text_yes),
                        ActionClickListener(fragment, 5),
                        fragment.getString(R.string.text_no),
                        DismissClickListener(14),
                        true,
                        null,
                        true
                    )
                }
            }
            else -> {
                FlashVerificationFragment.reportIssue(fragment)
            }
        }
    }
}
