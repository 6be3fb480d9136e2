/*
 * Handles clicks on a MessageCodeInputFragment, with the action code choosing the behaviour.
 * Action 0 opens a markdown help dialog, 1 asks for confirmation before going back, and 2 hands
 * off to MessageCodeInputFragment.dispatchPhoneNumber. Any other value requests a new code and
 * starts the 60-second resend countdown.
 */
package app.listeners

import android.text.SpannedString
import android.view.View
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import app.videocompression.ErrorLogger
import app.vellevan.ActionClickListener
import app.vellevan.DismissClickListener
import app.dialogs.MarkdownInfoDialog
import net.BravaTix.R

class FragmentClickListener2(
    val fragment: MessageCodeInputFragment,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val fragment = fragment
        when (action) {
            0 -> {
                MarkdownInfoDialog().show(
                    fragment.childFragmentManager,
                    "intouch_message_help"
                )
            }
            1 -> {
                try {
                    AppUtils.showConfirmationDialog(
                        fragment.requireContext(),
                        null,
                        SpannedString(fragment.getString(R.string.verif_back_confirm)),
                        fragment.getString(R.string.verif_go_back),
                        ActionClickListener(fragment, 6),
                        fragment.getString(R.string.doc_action_cancel),
                        DismissClickListener(15),
                        true, null, true
                    )
                } catch (ex: Exception) {
                    // If the confirmation dialog cannot be shown, the exception is logged and the
                    // activity goes back directly without asking.
                    ErrorLogger.log(ex, "onBackPressed exception while showing confirmation dialog: ")
                    fragment.activity?.onBackPressed()
                }
            }
            2 -> {
                MessageCodeInputFragment.dispatchPhoneNumber(fragment)
            }
            else -> {
                AppUtils.hideKeyboard(v)
                AppLogger.log("User clicked on Resend Code.")
                try {
                    // A null presenter skips the request, but the countdown still starts; any
                    // exception here is printed and leaves the later steps undone.
                    fragment.presenter?.onResendCodeRequested(fragment.phoneNumber.orEmpty())
                    fragment.resendCodeBtn.visibility = View.GONE
                    fragment.resendTimeoutCounter.visibility = View.VISIBLE
                    // TIMEOUT_MILLIS is shared by all instances; with 60000 the counter first
                    // shows 60000 / 1000 = 60 through the format string, and remainingMillis
                    // starts at the same value.
                    MessageCodeInputFragment.TIMEOUT_MILLIS = 60000L
                    val format = fragment.getString(R.string.verif_resend_otp_timeout_counter)
                    fragment.resendTimeoutCounter.text =
                        String.format(format, MessageCodeInputFragment.TIMEOUT_MILLIS / 1000)
                    fragment.remainingMillis = MessageCodeInputFragment.TIMEOUT_MILLIS
                    // The first tick runs after 500 ms on the fragment's handler.
                    fragment.handler.postDelayed(fragment.tickRunnable, 500L)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }
}
