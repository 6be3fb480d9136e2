/*
 * Phone-number entry screen of the login flow: onViewCreated binds the views, prefills any number
 * passed in the arguments and wires the buttons to FragmentClickListener and ClickHandler
 * instances. submitPhoneNumber normalises the typed number and, when it has no "+", prefixes the
 * picker's country code. It then either shows an SMS confirmation dialog or, in LoginWithMobile
 * with verificationPending set, hands the number straight to contactListener.
 * onPhoneNumberConfirmed forwards a confirmed number and sets verificationPending, after which a
 * later submit in LoginWithMobile skips the dialog. The views are lateinit, so the click-driven
 * methods rely on onViewCreated having run first.
 */
package app.listeners

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.callbacks.ClickHandler
import app.callbacks.DispatchRunnable
import app.chat.observers.ChatRoomState
import com.hbb20.CountryCodePicker
import com.bravatix.activities.LoginWithMobile
import com.bravatix.fragments.BaseFragment
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import net.BravaTix.BravaTix
import net.BravaTix.R

class PhoneVerificationCodeInputFragment : BaseFragment() {

    lateinit var phoneNumberInput: EditText
    lateinit var verifyBtn: Button
    lateinit var countryPicker: CountryCodePicker
    lateinit var rightArrow: View
    lateinit var footer: TextView
    lateinit var toolbarBackBtn :View
    /**
     * Created on first use and bound to the main looper, so the delayed work posted in
     * submitPhoneNumber runs on the UI thread.
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
    lateinit var btnAlternateLogin : TextView
    lateinit var verticalDivider : View
    /**
     * Assigned from outside; while it is null, numbers handed to onPhoneNumberEntered from this
     * fragment are silently dropped.
     */
    var contactListener: PhoneNumberCallback? = null

    companion object {
        /**
         * Bundle key that onViewCreated reads to prefill the number field.
         */
        private const val ARG_PHONE_NUMBER = "PhoneVerificationCodeInputFragment:phoneNumber"
    }

    /**
     * Blank input returns early with an error on the field and the keyboard reopened, before
     * verifyBtn is disabled, so the user can retry; once disabled, verifyBtn is not re-enabled
     * anywhere in this method.
     */
    fun submitPhoneNumber() {
        try {
            var phoneNumber = phoneNumberInput.text?.toString()
            // Only plain spaces are removed: "7700 900 123" becomes "7700900123", while dashes or
            // other separators stay in the number.
            phoneNumber = phoneNumber?.replace(" ", "") // Remove any spaces

            if (phoneNumber.isNullOrBlank()) {
                phoneNumberInput.error = getString(R.string.phone_number_cannot_be_empty)
                AppUtils.showKeyboard(mActivity, phoneNumberInput)
                return
            }
            verifyBtn.isEnabled = false

            // Example: with the picker on "+44", input "7700900123" becomes "+447700900123"; input
            // such as "+15551234567" keeps its own code and the picker value is ignored.
            if (!phoneNumber.startsWith("+")) { // Default is country code picker value
                phoneNumber = countryPicker.selectedCountryCodeWithPlus + phoneNumber
            }

            // The app name fills the placeholder in the SMS notice, and the disclaimer text from
            // AppUtils follows after a blank line.
            val title = mActivity.getString(R.string.msg_we_will_send_sms_to_following_number,
                mActivity.getString(R.string.app_name))
            val finalMessage = SpannableStringBuilder(title)
            finalMessage.append("\n\n")
            finalMessage.append(AppUtils.getSmsDisclaimerText(mActivity, null, null))

            // In LoginWithMobile with a verification already pending, the dialog is skipped and
            // the number goes straight to contactListener. Other hosts always see the dialog. The
            // last PhoneNumberConfirmListener argument, 0 or 1, tells which branch opened it.
            if (mActivity is LoginWithMobile) {
                try {
                    if (!(mActivity as LoginWithMobile).verificationPending) {
                        AppUtils.showDialog(
                            mActivity,
                            null,
                            finalMessage,
                            resources.getString(R.string.text_ok),
                            PhoneNumberConfirmListener(this, phoneNumber, 0),
                            null,
                            null,
                            null,
                            null,
                            true,
                            null,
                            false,
                            LinkMovementMethod.getInstance()
                        )
                    } else {
                        contactListener?.onPhoneNumberEntered(phoneNumber)
                    }
                } catch (e: Exception) {
                    // A failure here is only logged, so no dialog appears, the field keeps its
                    // text and verifyBtn stays disabled.
                    AppLogger.error("Error while showing pre-login contact access dialog(1), error: " + e.message)
                }
            } else {
                try {
                    AppUtils.showDialog(
                        mActivity,
                        null,
                        finalMessage,
                        resources.getString(R.string.text_ok),
                        PhoneNumberConfirmListener(this, phoneNumber, 1),
                        null,
                        null,
                        null,
                        null,
                        true,
                        null,
                        false,
                        LinkMovementMethod.getInstance()
                    )
                } catch (e: Exception) {
                    AppLogger.error("Error while showing pre-login contact access dialog(2), error: " + e.message)
                }
            }
            // Posted after either branch, even when the dialog could not be shown, so it runs 3000
            // ms after every non-blank submit that reaches this point.
            handler.postDelayed(DispatchRunnable(this, 16), 3000L)
        } catch (e: NumberFormatException) {
            phoneNumberInput.error = BravaTix.instance.getString(R.string.phone_number_cannot_be_empty)
            AppUtils.showKeyboard(mActivity, phoneNumberInput)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Delegates to the host activity's back handling; with no attached activity the safe call does
     * nothing.
     */
    fun goBack() {
        try {
            mActivity?.onBackPressed()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Setting verificationPending after forwarding makes the next submitPhoneNumber in
     * LoginWithMobile skip the SMS dialog; the cast expects a LoginWithMobile host.
     */
    fun onPhoneNumberConfirmed(phoneNumberWithPlus: String) {
        contactListener?.onPhoneNumberEntered(phoneNumberWithPlus)

        (mActivity as LoginWithMobile).verificationPending = true
    }

    /**
     * Builds the number like submitPhoneNumber but keeps spaces and has no empty check: blank
     * input becomes "", so only the picker code, such as "+44", reaches
     * AppUtils.requestContactAccess. Input with leading whitespace does not start with "+" and
     * gets the code prepended.
     */
    fun requestContactAccess() {

        try {
            var phoneNumber = phoneNumberInput.text?.toString() ?: ""
            if (phoneNumber.trim().isBlank()) {
                phoneNumber = ""
            }
            if (!phoneNumber.startsWith("+")) { // Default is country code picker value
                phoneNumber = countryPicker.selectedCountryCodeWithPlus + phoneNumber
            }
            AppUtils.requestContactAccess(mActivity, phoneNumber)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_phone_number_input_screen_redesign,
            viewGroup, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnAlternateLogin = view.findViewById(R.id.button_alternate_login)
        verticalDivider = view.findViewById((R.id.vertical_divider))
        phoneNumberInput = view.findViewById(R.id.input_phone_number)
        toolbarBackBtn = view.findViewById(R.id.tb_back_btn)
        verifyBtn = view.findViewById(R.id.btn_verify)
        rightArrow = view.findViewById(R.id.right_arrow_blue)
        countryPicker = view.findViewById(R.id.country_picker)

        // ADJUST_PAN pans the window so the focused field stays above the keyboard, instead of
        // resizing the layout.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)


        footer = view.findViewById(R.id.footer)

        val mActivity = activity
        // The alternate login button and its divider are hidden only for a LoginWithMobile host
        // with showLoginScreen false; any other host shows both.
        if (mActivity is LoginWithMobile) {
            if (!mActivity.showLoginScreen) {

                btnAlternateLogin.visibility = View.GONE
                verticalDivider.visibility = View.GONE
            }
        }

        try {
            // The field is filled only with a non-blank argument, so a missing, empty or
            // whitespace-only value leaves it as inflated.
            arguments?.let {
                val phoneNumber = it.getString(ARG_PHONE_NUMBER)
                phoneNumber?.let {
                    if (!it.isBlank()) {
                        phoneNumberInput.setText(it)
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

        // One FragmentClickListener type serves all these buttons, told apart by the integer
        // passed alongside the fragment.
        toolbarBackBtn.setOnClickListener(FragmentClickListener(this, 0))

        verifyBtn.setOnClickListener(FragmentClickListener(this, 1))

        rightArrow.setOnClickListener(FragmentClickListener(this, 2))

        val galleryEventManager = ChatRoomState("PrologActivityPhoneBasedAuth")

        // If the layout has no skip button, the safe call leaves it without a listener rather than
        // failing.
        val skipBtn = view.findViewById<View>(R.id.button_skip)
        skipBtn?.setOnClickListener(FragmentClickListener(this, 3))

        // The alternate login button goes to ClickHandler with galleryEventManager, not back to
        // this fragment.
        btnAlternateLogin.setOnClickListener(ClickHandler(galleryEventManager, 21))

        footer.text =  AppUtils.getFooterText(requireContext())



    }

}
