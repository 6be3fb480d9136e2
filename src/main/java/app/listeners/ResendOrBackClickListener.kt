/*
 * Handles clicks on the code screen of PhoneVerificationCodeInputFragment2, choosing behaviour by
 * mode: 0 re-requests a code and starts the resend counter, 1 asks for confirmation before
 * cancelling, and any other value calls resendToPhone. Mode 0 writes both the class-level
 * resendTimeoutMillis and the instance's remainingResendMillis before posting resendTickRunnable
 * on the fragment's handler.
 */
package app.listeners

import android.text.SpannedString
import android.view.View
import app.vellevan.ActionClickListener
import app.vellevan.DismissClickListener
import app.videocompression.ErrorLogger
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import net.BravaTix.R

class ResendOrBackClickListener (val ref:PhoneVerificationCodeInputFragment2, val mode:Int): View.OnClickListener {


    override fun onClick(v: View?) {
        val mFragment = ref
        when(mode){
            0 -> {
                val thiz = mFragment
                AppUtils.hideKeyboard(v)
                AppLogger.info("User clicked on Resend Code.")
                try {
                    // A null phoneNumber is sent as an empty string rather than skipping the
                    // request.
                    thiz.codeSubmitter?.onResendCodeRequested(thiz.phoneNumber ?: "")
                    thiz.resendCodeBtn.visibility = View.GONE
                    thiz.resendTimeoutCounter.visibility = View.VISIBLE

                    // Set through the class, not the instance, so the 60 000 ms value is shared by
                    // every fragment instance; the counter first shows 60000 / 1000 = 60.
                    PhoneVerificationCodeInputFragment2.resendTimeoutMillis = 60_000L

                    thiz.resendTimeoutCounter.text = String.format(
                        thiz.getString(R.string.next_request_counter_text),
                        PhoneVerificationCodeInputFragment2.resendTimeoutMillis / 1000
                    )

                    thiz.remainingResendMillis = PhoneVerificationCodeInputFragment2.resendTimeoutMillis
                    // The first tick runs 500 ms later on the fragment's handler.
                    thiz.handler.postDelayed(thiz.resendTickRunnable, 500L)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            1 -> {
                val thiz = mFragment
                try {
                    AppUtils.showConfirmationDialog(
                        thiz.requireContext(),
                        null,
                        SpannedString(thiz.getString(R.string.msg_are_you_sure_you_want_to_cancel)),
                        thiz.getString(R.string.btn_yes),
                        ActionClickListener(thiz, 7),
                        thiz.getString(R.string.btn_no), DismissClickListener(17),
                        true, null, true
                    )
                } catch (e: Exception) {
                    // If the dialog cannot be shown, the presenter is cancelled directly, so back
                    // still cancels, only without confirmation.
                    ErrorLogger.log(e, "onBackPressed exception while showing confirmation dialog: ")
                    thiz.codeSubmitter?.presenter?.cancel()
                }
            }
            else -> mFragment.resendToPhone()
        }
    }
}
