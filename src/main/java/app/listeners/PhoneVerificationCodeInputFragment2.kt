/*
 * Shows the screen where a phone verification code is typed in or filled from an SMS, and passes
 * the trimmed code to codeSubmitter. onViewCreated binds the views, reads the phone number
 * argument, starts the resend countdown and registers smsReceiver, whose callback writes a
 * retrieved code into codeInput. The countdown is a chain: updateResendTimer reposts
 * resendTickRunnable on handler every 500 ms until remainingResendMillis reaches zero, then
 * reveals resendCodeBtn. onDestroyView removes pending ticks and unregisters the receiver, so it
 * relies on the registration made in onViewCreated.
 */
package app.listeners

import android.content.IntentFilter
import android.os.Build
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
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.bravatix.activities.LoginWithMobile
import com.bravatix.fragments.BaseFragment
import com.bravatix.utils.AppUtils
import net.BravaTix.BravaTix
import net.BravaTix.R
import receivers.SmsCodeReceiver
import java.util.concurrent.TimeUnit

class PhoneVerificationCodeInputFragment2 : BaseFragment() {
    companion object {
        // Amount of time (in milliseconds) before new verification code can be requested.
        @JvmField
        var resendTimeoutMillis = 60000L;

        const val NO_FLAGS = 0;
    }

    lateinit var footer:TextView
    lateinit var resendTimeoutCounter: TextView


    //Expected phone number
    var phoneNumber: String? = null

    /**
     * Nullable; when unset, a valid submission hides the keyboard but the code is dropped.
     */
    @JvmField
    var codeSubmitter: VerificationCodeCallback? = null

    val handler = Handler(Looper.getMainLooper())

    /**
     * Not reset when the view is recreated, so a new view resumes the countdown from the value
     * left here.
     */
    var remainingResendMillis:Long =  resendTimeoutMillis;
    lateinit var codeInput: EditText


    val resendTickRunnable =  Runnable {
        updateResendTimer()
    }


    private val smsRetrieverClient by lazy { SmsRetriever.getClient(requireContext()) }

    /**
     * Only fills codeInput with the retrieved code; in the code shown, submitting still goes
     * through the submit button.
     */
    private val smsReceiver = SmsCodeReceiver { code ->
        codeInput.setText(code)
    }


    /**
     * Subtracts before checking, so the first call from 60000 drops to 59500 and shows 60, since
     * whole seconds truncate and the +1 keeps the label above 0. With 1000 ms left it shows 2, and
     * with 500 ms it shows 1. The next tick reaches 0, hides the counter and shows resendCodeBtn
     * without reposting. An exception before postDelayed is only printed, and it ends the chain.
     */
    fun updateResendTimer() {
        try {
            remainingResendMillis -= 500L
            if (remainingResendMillis <= 0) {
                resendTimeoutCounter.text = ""
                resendTimeoutCounter.visibility = View.GONE
                resendCodeBtn.visibility = View.VISIBLE

            } else {
                val sec = TimeUnit.MILLISECONDS.toSeconds(remainingResendMillis) + 1
                val formatText = getString(R.string.text_visit_count)
                resendTimeoutCounter.text =  String.format(formatText, sec)
                handler.postDelayed(resendTickRunnable, 500)
            }
        } catch (e:Exception){
            e.printStackTrace()
        }


    }

    lateinit var resendCodeBtn:TextView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_phone_verification_code_input, container, false)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the tick chain before it touches views of a destroyed layout.
        handler.removeCallbacks(resendTickRunnable)
        requireActivity().unregisterReceiver(smsReceiver)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        codeInput = view.findViewById<EditText>(R.id.then_input);
        resendTimeoutCounter = view.findViewById(R.id.then_txt_resend_code_time)
        resendCodeBtn = view.findViewById(R.id.then_txt_resend_code)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        footer = view.findViewById(R.id.footer)
        val submitBtn: Button = view.findViewById(R.id.btn_submit_code)
        val btnPhoneViaText: TextView = view.findViewById(R.id.then_txt_receive_via_phone)

        if (activity is LoginWithMobile){
            val parentActivity = activity as LoginWithMobile
            // A LoginWithMobile host with showLoginScreen false hides the receive-by-phone option
            // and its heading.
            if (!parentActivity.showLoginScreen) {
                btnPhoneViaText.visibility = View.GONE
                view.findViewById<View>(R.id.then_txt_receive_via_heading).visibility = View.GONE
            }
        }


        try {
            phoneNumber = arguments?.getString("PhoneVerificationCodeInputFragment:phoneNumber");
            // A missing or blank number leaves the sent-to text as the layout provides it.
            if (!phoneNumber.isNullOrBlank()) {
                val phoneNumberCopyMsg: TextView = view.findViewById(R.id.then_txt_code_sent_at)
                phoneNumberCopyMsg.text = getString(R.string.msg_phone_verification_code_sent_to, phoneNumber)
            }

        } catch (e:Exception){
            e.printStackTrace()
        }
        updateResendTimer()
        resendCodeBtn.text = getString(R.string.btn_txt_resend_code)
        resendCodeBtn.setOnClickListener {
            ResendOrBackClickListener(this, 0).onClick(it)
        }

        view.findViewById<View?>(R.id.btn_back)?.setOnClickListener {
            activity?.onBackPressed()
        }

        codeInput.addTextChangedListener(ButtonVisibilityWatcher(submitBtn, 1))
        submitBtn.setOnClickListener {
            submitCode(submitBtn)
        }

        view.findViewById<View>(R.id.icon_copy_phone).setOnClickListener {
            AppUtils.copyToClipboard(mActivity, phoneNumber)
        }
        btnPhoneViaText.setOnClickListener { v ->
            Toast.makeText(v.context, "Coming soon", Toast.LENGTH_SHORT).show()
        }

        footer.text = AppUtils.getFooterText(requireContext())


        val client = smsRetrieverClient
        val task = client.startSmsRetriever()
        task.addOnSuccessListener {}.addOnFailureListener {

        }
        // From API 26 the receiver is registered through ContextCompat with the exported flag.
        // Both branches require SmsRetriever.SEND_PERMISSION of the sender, so only a broadcaster
        // holding it can deliver SMS_RETRIEVED here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.registerReceiver(requireActivity(), smsReceiver, IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"), SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED)
        } else {
            requireActivity().registerReceiver(smsReceiver, IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"), SmsRetriever.SEND_PERMISSION, null)
        }

    }

    /**
     * Only copies phoneNumber to the clipboard, the same call the copy icon makes.
     */
    fun resendToPhone() {
        AppUtils.copyToClipboard(mActivity, phoneNumber)
    }

    private fun submitCode(btnSubmit: Button) {
        val code: String? = codeInput.text?.toString()?.trim()
        // An empty or whitespace-only entry puts an error on the field and reopens the keyboard
        // instead of calling codeSubmitter.
        if (code == null || code.isBlank()) {
            codeInput.error = BravaTix.appContext.getString(R.string.error_msg_invalid_verification_code)
            AppUtils.showKeyboard(mActivity, codeInput)
            return
        }
        AppUtils.hideKeyboard(btnSubmit)
        codeSubmitter?.onVerificationCodeEntered(codeInput.text?.toString()?.trim()!!);
    }
}
