/*
 * Runs phone-number login inside an AppCompatActivity's login container. The constructor shows the
 * number input fragment. startPhoneVerification then asks the backend for a pre-login session.
 * onSessionCreated stores the session id and starts PhoneVerificationManager with the returned
 * auth services, after a captcha dialog when the response asks for one. The companion helpers take
 * the controller as a parameter and read its activity, flow string, lazy listeners and session id.
 * Code input fragments are swapped in and reused by fragment tag. removeFragmentContainers clears
 * a fixed set of other login fragments before each swap.
 */
package app.login

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import analytics.AnalyticsHelper
import analytics.EventLogger
import app.callbacks.CallbackDispatcher
import app.vellevan.ProviderFactory
import app.intouch.core.AppCallbackHandler
import app.dialogs.CaptchaDialog
import app.listeners.CaptchaHost
import app.listeners.CodeRequestListener
import app.listeners.ListenerFactory
import app.listeners.MessageCodeInputFragment
import app.listeners.PhoneNumberCallback
import app.listeners.PhoneVerificationCodeInputFragment
import app.listeners.PhoneVerificationCodeInputFragment2
import app.listeners.PhoneVerificationManager
import app.listeners.VerificationCallbacks
import app.listeners.VerificationCodeCallback
import app.videocompression.ErrorLogger
import com.bravatix.R
import com.bravatix.activities.PhoneVerificationHandler
import com.bravatix.models.ApiError
import com.bravatix.models.LoginSessionResponse
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import net.BravaTix.BuildConfig
import ui.DialogUtils

/**
 * Controller that wraps around phone verification service.
 * Once number is supplied, this controller will handle verification process.
 */
@Suppress("UNCHECKED_CAST")
class PhoneVerificationController {

    /**
     * Event logger.
     */
    val analytics: EventLogger
        get() = (analyticsProvider as Lazy<*>).value as EventLogger


    /**
     * Every helper here casts controller.activity to AppCompatActivity. This holds because the
     * constructor only accepts an AppCompatActivity.
     */
    companion object {

        @JvmStatic
        fun logEvent(event: String) {
            // Analytics failures are caught and printed, so logging an event cannot break the
            // verification flow.
            try {
                AnalyticsHelper.getInstance()
                // Each event goes under the "phone_verification" category with the given action
                // and no label or value.
                AnalyticsHelper.sendEvent("phone_verification", event, null, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Tap on `Get Code`
         */
        @JvmStatic
        fun requestCode(controller: PhoneVerificationController, phoneNumber: String) {
            AppLogger.tag
            logEvent("on_tap_get_code")
            // items holds the flow the session is asked for.
            val activity = controller.activity as AppCompatActivity

            // The session is requested for the controller's flow string, such as "login" or
            // "add_number". The listener carries both the controller and the number, so the result
            // can be matched to this request.
            AppCallbackHandler(activity, 18).fetchPreLoginData(false, controller.items, CodeRequestListener(controller, phoneNumber), phoneNumber)
        }

        /**
         * Verification starts again for the same number; the session asked for anew moves on to
         * the next auth service.
         */
        @JvmStatic
        fun restartVerification(controller: PhoneVerificationController, phoneNumber: String) {
            // Clearing started lets the timer and progress dialog start again for the new session.
            // Otherwise they would stay blocked from the earlier attempt.
            controller.started = false
            requestCode(controller, phoneNumber)
        }

        /**
         * Shows the code input fragment for the app message or the SMS code.
         */
        @JvmStatic
        fun showCodeInputFragment(controller: PhoneVerificationController, phoneNumber: String, isAppMessage: Boolean) {
            if (BuildConfig.DEBUG) AppUtils.reportDebug()

            // Also clears the fixed set of login fragments removed on every call to
            // removeFragmentContainers.
            controller.removeFragmentContainers("sinch_flash_verification_fragment")

            // Only the input fragment of the other kind is removed. The one of the requested kind
            // is kept so it can be reused below.
            if (isAppMessage) {
                controller.removeFragmentContainers("PhoneVerificationCodeInputFragment")
            } else {
                controller.removeFragmentContainers("InTouchMessageCodeInputFragment")
            }

            // Both branches give their fragment the value of the same lazy. The fragment that
            // receives the code therefore always reports to one VerificationCodeCallback instance.
            val listenerLazy = controller.listenerProvider as Lazy<*>
            val reg = controller.accountDataStore as AccountDataStore
            val activity = controller.activity as AppCompatActivity
            if (isAppMessage) {
                try {
                    val existing = activity.supportFragmentManager.findFragmentByTag("InTouchMessageCodeInputFragment")
                    // A reused fragment gets its presenter set again and is swapped in without a
                    // back stack entry. Showing the app-message input a second time does not add
                    // another back step.
                    if (existing != null) {
                        // Reuse the existing fragment
                        val fragment = existing as MessageCodeInputFragment
                        fragment.presenter = listenerLazy.value as VerificationCodeCallback
                        activity.supportFragmentManager.beginTransaction()
                                .replace(R.id.activity_login_container,
                                        existing,
                                        "InTouchMessageCodeInputFragment").commit()
                    } else {
                        MessageCodeInputFragment.TIMEOUT_MILLIS
                        val args = Bundle()
                        args.putString("InTouchMessageCodeInputFragment:phoneNumber", phoneNumber)
                        val fragment = MessageCodeInputFragment()
                        fragment.arguments = args
                        fragment.presenter = listenerLazy.value as VerificationCodeCallback
                        // Only the first showing adds a back stack entry named after the tag, so
                        // Back returns to the previous screen.
                        activity.supportFragmentManager.beginTransaction()
                                .replace(R.id.activity_login_container,
                                        fragment,
                                        "InTouchMessageCodeInputFragment").addToBackStack("InTouchMessageCodeInputFragment").commit()
                    }
                } catch (e: Exception) {
                    // On any failure, including a fragment under this tag of another type or a
                    // commit that throws, the screen is left as it was. The crash is logged and
                    // recorded with the AccountDataStore.
                    val error = "onVerificationFailed: InTouch message: Crash! Reason: ${e.message}"
                    AppLogger.error(error)
                    e.printStackTrace()
                    if (BuildConfig.DEBUG) AppUtils.reportDebug()
                    AppUtils.logCrash(reg, e)
                }
            } else {
                try {
                    // The SMS code screen is PhoneVerificationCodeInputFragment2, stored under the
                    // tag "PhoneVerificationCodeInputFragment". The constructor's
                    // PhoneVerificationCodeInputFragment uses "PhoneNumberInputFragment", so the
                    // two tags never clash.
                    val existing = activity.supportFragmentManager.findFragmentByTag("PhoneVerificationCodeInputFragment")
                    if (existing != null) {
                        // Reuse the existing fragment
                        val fragment = existing as PhoneVerificationCodeInputFragment2
                        fragment.codeSubmitter = listenerLazy.value as VerificationCodeCallback
                        activity.supportFragmentManager.beginTransaction()
                                .replace(R.id.activity_login_container,
                                        existing,
                                        "PhoneVerificationCodeInputFragment").commit()
                    } else {
                        PhoneVerificationCodeInputFragment2.resendTimeoutMillis
                        val args = Bundle()
                        args.putString("PhoneVerificationCodeInputFragment:phoneNumber", phoneNumber)
                        val fragment = PhoneVerificationCodeInputFragment2()
                        fragment.arguments = args
                        // The SMS fragment takes its callback through codeSubmitter, while the
                        // app-message fragment uses presenter.
                        fragment.codeSubmitter = listenerLazy.value as VerificationCodeCallback
                        activity.supportFragmentManager.beginTransaction()
                                .replace(R.id.activity_login_container,
                                        fragment,
                                        "PhoneVerificationCodeInputFragment").addToBackStack("PhoneVerificationCodeInputFragment").commit()
                    }
                } catch (e: Exception) {
                    val error = "onVerificationFailed: SMS otp: Crash! Reason: ${e.message}"
                    AppLogger.error(error)
                    e.printStackTrace()
                    if (BuildConfig.DEBUG) AppUtils.reportDebug()
                    AppUtils.logCrash(reg, e)
                }
            }
        }


        @JvmStatic
        fun showCaptchaDialog(controller: PhoneVerificationController, phoneNumber: String, callback: () -> Unit) {
            // Both analytics fields are set before the dialog is shown. The stored login session
            // id is sent as session_id.
            controller.analytics.putField("source", "login")
            // Before onSessionCreated has stored a session, an empty string is sent rather than
            // null.
            controller.analytics.putField("session_id", controller.sessionId.orEmpty())
            val fm = (controller.activity as AppCompatActivity).supportFragmentManager
            // The callback is handed to the captcha host and is not run here. In onSessionCreated
            // this defers the start of verification until the host calls it.
            CaptchaDialog(CaptchaHost(29, controller, callback)).show(fm, "math_captcha_dialog")
        }
    }

    /**
     * Set once the verification timer and progress dialog are started, so they start only once
     * however many providers are tried.
     */
    @JvmField
    var started: Boolean = false

    /**
     * Activity from which phone verification was initiated.
     */
    @JvmField
    val activity: Any

    /**
     * The first input fragment, kept even if showing it failed.
     */
    @JvmField
    var state: Any? = null

    /**
     * Callback handler.
     */
    @JvmField
    val verificationListener: PhoneVerificationHandler

    /**
     * Main-looper handler for the verification timers.
     */
    @JvmField
    val entriesByTag: Handler

    /**
     * The flow of this verification ("login" or "add_number").
     */
    @JvmField
    val items: String

    /**
     * Listener provider.
     */
    @JvmField
    val listenerProvider: Any

    /**
     * Retry callback.
     */
    @JvmField
    val retryCallback: Any

    /**
     * The AccountDataStore used for crash logs.
     */
    @JvmField
    val accountDataStore: Any

    /**
     * Analytics decl.
     */
    @JvmField
    var analyticsProvider: Any? = null

    /**
     * The number being verified and the login session it was sent with, once known.
     */
    @JvmField
    var phoneNumber: String? = null

    /**
     * Set from the login session response in onSessionCreated and read by showCaptchaDialog for
     * analytics.
     */
    @JvmField
    var sessionId: String? = null

    /**
     * Every provider is wired before the first fragment is built, because the fragment's
     * contactListener is read from one of them inside the try below.
     */
    constructor(activityObj: AppCompatActivity, token: String, handler: PhoneVerificationHandler, phoneNumber: String?) {

        this.verificationListener = handler
        this.items = token
        this.activity = activityObj

        // Bound to the main looper, so timer callbacks run on the UI thread wherever the
        // controller is built.
        this.entriesByTag = Handler(Looper.getMainLooper())

        // Kind 0 gives the number-entry callback, used only by the first fragment. Kind 1 gives
        // the code callback shared by both code input fragments. Each is created only on first
        // access.
        val numberListener = lazy(ListenerFactory(this, 0))
        this.listenerProvider = lazy(ListenerFactory(this, 1))
        this.retryCallback = CallbackDispatcher(this, 19)
        // The analytics getter casts this lazy's value to EventLogger on every read.
        this.analyticsProvider = lazy(ProviderFactory(15))

        AppLogger.info("init: initializing the controller.")
        // Clears the manager before a new flow, so a new controller does not inherit an earlier
        // verification.
        PhoneVerificationManager.reset(false)
        // Assigned before the try, so the crash logger in the catch always has a store.
        accountDataStore = AccountDataStore.instance

        // Default state.
        val defaultFragment = PhoneVerificationCodeInputFragment()
        val args = Bundle()
        // A null or blank number, for example "  ", leaves the arguments empty, and the input
        // opens without a preset number.
        if (!phoneNumber.isNullOrBlank()) {
            args.putString("PhoneVerificationCodeInputFragment:phoneNumber", phoneNumber)
        }
        defaultFragment.arguments = args
        // Stored before the try, so state holds the fragment even when the listener cast or the
        // commit fails.
        state = defaultFragment
        try {
            defaultFragment.contactListener = numberListener.value as PhoneNumberCallback

            // With a null tag, only the fixed list of login fragments is removed. The number input
            // is then added under "PhoneNumberInputFragment" with an unnamed back stack entry.
            this.removeFragmentContainers(null)

            (activity as AppCompatActivity).supportFragmentManager.beginTransaction()
                    .add(R.id.activity_login_container,
                            defaultFragment,
                            "PhoneNumberInputFragment")
                    .addToBackStack(null).commit()

        } catch (e: Exception) {
            val error = "init: Crash! Reason: ${e.message}"
            AppLogger.error(error)
            e.printStackTrace()
            if (BuildConfig.DEBUG) AppUtils.reportDebug()
            AppUtils.logCrash(this.accountDataStore as AccountDataStore, e)
        }
    }

    /**
     * The number entered: a login session is asked for it, then verification starts.
     */
    fun startPhoneVerification(phoneNumber: String) {
        // The number is kept for later use, while the request itself receives it as a parameter.
        this.phoneNumber = phoneNumber
        requestCode(this, phoneNumber)
    }

    /**
     * The login session for the number is stored: verification starts with the auth services it
     * names, after a captcha when the backend asks for one.
     */
    fun onSessionCreated(phoneNumber: String, response: LoginSessionResponse) {
        // Stored before the captcha branch, so showCaptchaDialog can send this session id.
        sessionId = response.sessionId
        // Wrapping the start in a lambda lets it run at once or later from the captcha host. The
        // response's sessionId must be non-null when it runs, or the !! throws.
        val start = {
            PhoneVerificationManager.initVerification(
                activity as AppCompatActivity, phoneNumber, response.sessionId!!,
                response.authServices, VerificationCallbacks(this, phoneNumber)
            )
        }
        // A null or false showCaptcha both start verification at once.
        if (response.showCaptcha == true) {
            showCaptchaDialog(this, phoneNumber, start)
        } else {
            start()
        }
    }

    /**
     * No login session could be had: the user is told and may try again.
     */
    fun onSessionError(error: ApiError) {
        // The progress dialog is closed before the error is shown, so the toast is not left behind
        // a spinner.
        DialogUtils.dismissProgressDialog()
        DialogUtils.showToast(activity as AppCompatActivity, Toast.LENGTH_LONG, error.message)
    }

    /**
     * Cancel the verification
     */
    fun cancel() {
        AppLogger.info("cancel: cancelling the controller operations.")

        // The login activity is reached through the handler given to the constructor.
        val loginActivity = verificationListener.loginActivity
        try {

            // Unhooks the helper from the activity before it may be finished.
            loginActivity.verificationHelper = null

            // When the activity was opened only to verify a number, it is finished and the method
            // returns. Otherwise control falls through to the active check.
            if (loginActivity.getIntent().getBooleanExtra("com.bravatix.intent.extras.verify_phone_number_only", false)) {
                loginActivity.finish()
                return
            }
        } catch (e: Exception) {
            // A failure here is only logged, and the activity may still be finished below.
            AppLogger.error("Exception while finishing activity")
        }

        // Outside the verify-only case, the activity is finished only when it reports itself
        // active.
        if (loginActivity.isActive) {
            loginActivity.finish()
        }
    }

    /**
     * Remove the view holder container fragments.
     */
    fun removeFragmentContainers(removeTag: String?) {
        // Any failure is logged through ErrorLogger and not rethrown, so callers go on even if
        // some fragments remain.
        try {
            val activity = this.activity as AppCompatActivity
            val fm = activity.supportFragmentManager

            System.currentTimeMillis()

            // Remove the fragment with the provided tag, if any.
            if (removeTag != null) {
                // A null tag skips this step. A tag with no matching fragment also does nothing.
                val frag = fm.findFragmentByTag(removeTag)
                if (frag != null) {
                    fm.beginTransaction().remove(frag).commit()
                }
            }

            // Register emails fragment
            var frag = fm.findFragmentByTag("tag_register_emails_fragment")
            // Each listed fragment is removed only if present, in its own transaction, whatever
            // removeTag was.
            if (frag != null) {
                AppLogger.tag
                fm.beginTransaction().remove(frag).commit()
            }

            // Verify email link
            frag = fm.findFragmentByTag("tag_verify_email_link_fragment")
            if (frag != null) {
                AppLogger.tag
                fm.beginTransaction().remove(frag).commit()
            }


            // Link with existing acc
            frag = fm.findFragmentByTag("tag_link_with_existing_acc_fragment")
            if (frag != null) {
                AppLogger.tag
                fm.beginTransaction().remove(frag).commit()
            }

            // Email code verification
            frag = fm.findFragmentByTag("tag_email_verification_fragment")
            if (frag != null) {
                AppLogger.tag
                fm.beginTransaction().remove(frag).commit()
            }

            // Select phones
            frag = fm.findFragmentByTag("tag_select_phones_fragment")
            if (frag != null) {
                AppLogger.tag
                fm.beginTransaction().remove(frag).commit()
            }

            // register new
            frag = fm.findFragmentByTag("tag_register_new_fragment")
            if (frag != null) {
                AppLogger.tag
                fm.beginTransaction().remove(frag).commit()
            }

            // Create/link account
            frag = fm.findFragmentByTag("tag_create_link_acc_fragment")
            if (frag != null) {
                AppLogger.tag
                fm.beginTransaction().remove(frag).commit()
            }

            // User info
            frag = fm.findFragmentByTag("tag_user_info_fragment")
            if (frag != null) {
                AppLogger.tag
                fm.beginTransaction().remove(frag).commit()
            }

            System.currentTimeMillis()
            AppLogger.tag
        } catch (e: Exception) {
            // The message keeps the label removeFragmentHolderContainers, so log searches must use
            // that text.
            ErrorLogger.logException(e, "removeFragmentHolderContainers exception: ")
        }
    }
}
