/*
 * Shows the screen where the user types the verification code sent to their phone. onViewCreated
 * binds views and fills the description from the phoneNumber argument. It also attaches click
 * listeners for help, resend, change number, enter phone number, submit and skip, and then makes
 * the first tickResendTimer call. tickResendTimer counts down in 500 ms steps on a main-thread
 * Handler by posting tickRunnable until time runs out, at which point the resend link appears;
 * onDestroyView removes any pending post. The companion's validateAndSubmit checks the entered
 * code before handing it to presenter.
 */
package app.listeners

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.callbacks.DispatchRunnable
import app.debug.listeners.ClickHandler
import app.debug.listeners.DebugButtonClickListener
import com.bravatix.activities.LoginWithMobile
import com.bravatix.fragments.BaseFragment
import com.bravatix.utils.AppUtils
import java.util.concurrent.TimeUnit
import net.BravaTix.BravaTix
import net.BravaTix.R

class MessageCodeInputFragment : BaseFragment() {

    lateinit var footer: TextView
    lateinit var resendTimeoutCounter: TextView
    lateinit var resendCodeBtn: TextView
    /**
     * Copied from TIMEOUT_MILLIS when the instance is created. Each tickResendTimer call,
     * including the first one from onViewCreated, takes 500 ms off.
     */
    var remainingMillis = TIMEOUT_MILLIS
    val handler = Handler(Looper.getMainLooper())
    val tickRunnable = DispatchRunnable(this, 15)

    var phoneNumber: String? = null
    var presenter: VerificationCodeCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_verif_message_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pans the window instead of resizing it while the soft keyboard is open.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        footer = view.findViewById(R.id.footer)
        resendTimeoutCounter = view.findViewById(R.id.tv_resend_timeout_counter)
        resendCodeBtn = view.findViewById(R.id.tv_resend_code)
        val skipVerificationBtn: TextView = view.findViewById(R.id.tv_skip_now)
        val backButton: View = view.findViewById(R.id.back_button)
        activity?.run {
            // When the host is a LoginWithMobile with showLoginScreen false, the user cannot skip
            // or go back from this screen.
            if (this is LoginWithMobile && !this.showLoginScreen) {
                skipVerificationBtn.visibility = View.GONE
                backButton.visibility = View.GONE
            }
        }

        try {
            // A missing or blank number leaves the layout's default description in place.
            phoneNumber = arguments?.getString("InTouchMessageCodeInputFragment:phoneNumber")
            if (phoneNumber != null && !phoneNumber!!.isBlank()) {
                view.findViewById<TextView>(R.id.tv_desc).text = getString(R.string.verif_enter_code_6_digit, phoneNumber)
            }
        } catch (e: Exception) { e.printStackTrace() }

        view.findViewById<View>(R.id.separator_line).visibility = View.VISIBLE
        val actionTextView: TextView = view.findViewById(R.id.enter_help)
        actionTextView.visibility = View.VISIBLE
        actionTextView.setOnClickListener(FragmentClickListener2(this, 0))

        // The first call already subtracts 500 ms: 60 000 becomes 59 500 ms, which is 59 s, plus 1
        // gives 60, so the counter first shows 60.
        tickResendTimer()
        resendCodeBtn.text = getString(R.string.verif_resend_otp)
        resendCodeBtn.setOnClickListener(FragmentClickListener2(this, 3))

        view.findViewById<View?>(R.id.change_number)?.setOnClickListener(FragmentClickListener2(this, 1))

        val otpEditText: EditText = view.findViewById(R.id.input_otp)
        val ensureButton: Button = view.findViewById(R.id.btn_login_continue)
        // Mode 0 keeps the submit button invisible until the trimmed input has at least four
        // characters.
        otpEditText.addTextChangedListener(ButtonVisibilityWatcher(ensureButton, 0))
        ensureButton.setOnClickListener(ClickHandler(otpEditText, this, ensureButton, 3))

        view.findViewById<View?>(R.id.enter_phone_number)?.setOnClickListener(FragmentClickListener2(this, 2))
        skipVerificationBtn.setOnClickListener(DebugButtonClickListener(12))

        footer.text = AppUtils.getFooterText(requireContext())
    }

    override fun onDestroyView() {
        // Removes a queued tickRunnable so that nothing posted for the countdown runs after the
        // view is gone.
        handler.removeCallbacks(tickRunnable)
        super.onDestroyView()
    }

    fun tickResendTimer() {
        try {
            remainingMillis -= 500L

            // Once time is up, the counter text is cleared and hidden and the resend link is
            // shown. No new post is made, so the countdown stops here.
            if (remainingMillis <= 0L) {
                resendTimeoutCounter.text = ""
                resendTimeoutCounter.visibility = View.GONE
                resendCodeBtn.visibility = View.VISIBLE
            } else {
                // The +1 rounds up to whole seconds: 1 500 ms gives 1 + 1 = 2 and 500 ms gives 0 +
                // 1 = 1, so the counter never shows 0 while it runs.
                val remainingSeconds = TimeUnit.MILLISECONDS.toSeconds(remainingMillis) + 1L
                val formatStr = getString(R.string.verif_resend_otp_timeout_counter)
                resendTimeoutCounter.text = String.format(formatStr, remainingSeconds)
                handler.postDelayed(tickRunnable, 500L)
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    companion object {
        const val initialState = 0

        init {
            // Makes sure PhoneVerificationManager is initialised
            PhoneVerificationManager.currentProvider
        }

        /**
         * Mutable and shared across instances. A change affects only fragments created afterwards,
         * because remainingMillis takes its value at construction.
         */
        @JvmField
        var TIMEOUT_MILLIS = 60 * 1000L

        @JvmStatic
        fun dispatchPhoneNumber(fragment: MessageCodeInputFragment) {
            fragment.run { AppUtils.handlePhoneNumber(mActivity, phoneNumber) }
        }

        @JvmStatic
        fun validateAndSubmit(editText: EditText, fragment: MessageCodeInputFragment, loadingBtn: Button) {
            val code = editText.text?.toString()?.trim()
            // An empty or whitespace-only code sets a field error and refocuses the input instead
            // of submitting.
            if (code == null || code.isBlank()) {
                editText.error = BravaTix.instance.getString(R.string.error_field_required)
                fragment.run { AppUtils.focusField(mActivity, editText) }
            } else {
                AppUtils.showButtonLoading(loadingBtn)
                // The button enters its loading state before presenter is called; with a null
                // presenter nothing receives the code.
                fragment.presenter?.onVerificationCodeEntered(editText.text?.toString()?.trim()!!)
            }
        }
    }
}
