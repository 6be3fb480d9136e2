/*
 * Runs the phone-number login and verification screen and picks its starting path from the intent
 * extras. onCreate sets up the toolbar, preferences and an API client with 15-second timeouts. It
 * then starts a PhoneVerificationController, shows an already verified number, or lists the stored
 * verified numbers. When verification finishes, the companion onPhoneVerified either sends the
 * result to the server through verifyWithBackend or shows PhoneVerifyFragment. Every fragment is
 * swapped into R.id.container by replaceMainFragment. onBackPressed reads which verification
 * fragment is present, and onDestroy disposes both Rx subscriptions.
 */
package com.bravatix.activities

import android.os.Bundle
import android.text.SpannedString
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import app.network.ApiClientFactory
import app.login2.AccountLoginFragment
import app.login2.PhoneAuthListener
import app.login2.PhoneVerifyFragment
import app.login2.VerifiedNumbersFragment
import com.bravatix.models.UserLoginInfo
import com.bravatix.restapi.BravaTixApiClient
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import app.intouch.core.AppCallbackHandler
import app.debug.listeners.DebugDialogActionListener
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import http.TimeoutConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.videocompression.ErrorLogger
import app.listeners.Error
import app.listeners.FlashVerificationFragment
import app.listeners.VerificationStateValue
import app.listeners.PhoneVerificationManager
import app.listeners.VerificationState
import app.network.ApiClientManager
import ui.DialogUtils
import app.login.PhoneVerificationController
import java.net.URI
import java.net.URISyntaxException
import java.util.concurrent.TimeUnit

class LoginWithMobile : BaseActivity(), PhoneAuthListener {
    var backView: View? = null
    var eventSubscription: Disposable? = null
    var verificationSubscription: io.reactivex.disposables.Disposable? = null
    /**
     * Set to this in onCreate before initToolbar runs, because initToolbar uses it as the Context
     * for loading drawables.
     */
    lateinit var activity: LoginWithMobile
    var apiClient: BravaTixApiClient? = null
    lateinit var preferences: AppPreferences
    var progressView: View? = null
    lateinit var sessionHelper: AccountDataStore
    /**
     * Non-null only after initiateNewVerification has built a controller; onBackPressed takes a
     * different branch tree depending on whether it is set.
     */
    @JvmField var verificationHelper: PhoneVerificationController? = null
    var verificationPending = false
    val verificationCallback = LoginWithMobileHolder(this)

    /**
     * onCreate clears this when the verify-only extra is merely present, whatever its boolean
     * value.
     */
    var showLoginScreen = true
    val retryListener = LoginWithMobileDialogClickListener(this, 0)
    @JvmField
    val loginInfo = UserLoginInfo()

    @JvmField
    var isActive = true
    val errorListener = IntCallback(this, 1)
    val dismissCallback = LoginWithMobileHolder(this)
    val cancelCallback = LoginWithMobileHolder(this)

    val resendCallback = LoginWithMobileHolder(this)

    /**
     * Attached to the retry button each time showErrorMessage runs.
     */
    val retryClickListener = LoginWithMobileClickListener(this, 0)

    /**
     * Needs activity assigned first; unlike the toolbar and logo container, the logo and
     * back-button lookups are dereferenced without a null check.
     */
    override fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        // 2. Toolbar Logo with InTouch
        // Toolbar Back button

        val toolbarLogoContainer = findViewById<View>(R.id.logo_container)
        val toolbarLogo = findViewById<ImageView>(R.id.intouch_logo)
        val toolbarBackBtnIcon = ContextCompat.getDrawable(activity, R.drawable.intouch_logo_small)
        toolbarLogo.setImageDrawable(toolbarBackBtnIcon)

        val backBtn = findViewById<ImageView>(R.id.back_button)
        val backBtnIcon = ContextCompat.getDrawable(activity, R.drawable.arrow_back_ios)
        backBtn.setImageDrawable(backBtnIcon)

        if (toolbar != null) {
            setSupportActionBar(toolbar)
            // Zero insets let the custom logo container span the full toolbar width.
            toolbar.setContentInsetsAbsolute(0, 0)
        } else {
            AppLogger.logWarning("Toolbar is null")
        }
        if (toolbarLogoContainer != null) {
            toolbarLogoContainer.visibility = View.VISIBLE
        } else {
            AppLogger.logWarning("Imageview is null")
        }
        backBtn.visibility = View.VISIBLE
        backBtn.setOnClickListener(LoginWithMobileClickListener(this, 1))
    }

    /**
     * Acts only when is_deep_link_flag is true; it hides the progress and logo views with !!, so
     * onCreate must look them up before calling this. Verification starts even when parsing fails,
     * just with a null number.
     */
    fun handleDeepLink() {
        val isDeepLink = intent.getBooleanExtra("is_deep_link_flag", false)
        if (isDeepLink) {
            progressView!!.visibility = View.GONE
            backView!!.visibility = View.GONE
            var phoneNumberFromUri: String? = null
            val extras = intent.extras
            if (extras != null) {
                try {
                    val deepLink: String? = if (extras.containsKey("deep_link_uri")) extras.getString("deep_link_uri") else null
                    var spacesDeepLinkUrl: URI? = null
                    if (deepLink != null) {
                        // A malformed string makes the URI constructor throw URISyntaxException,
                        // which is caught below and leaves phoneNumberFromUri null.
                        spacesDeepLinkUrl = URI(deepLink)
                    }
                    if (spacesDeepLinkUrl != null) {
                        val scheme: String? = spacesDeepLinkUrl.scheme
                        if (scheme != null) {
                            // The comparison ignores case, so a scheme written in upper case still
                            // matches one of the four accepted schemes.
                            val isIntouchDeepLink = (scheme.equals("bravatix", ignoreCase = true) ||
                                    scheme.equals("spaces", ignoreCase = true) ||
                                    scheme.equals("dome", ignoreCase = true) ||
                                    scheme.equals("intouch", ignoreCase = true))
                            // The number comes from the separate phonenumber extra, not from the
                            // URI itself; it is only read when the scheme is accepted.
                            if (isIntouchDeepLink && extras.containsKey("phonenumber")) {
                                phoneNumberFromUri = extras.getString("phonenumber")
                            }
                        }
                    }
                } catch (badDeepLinkException: URISyntaxException) {
                    AppLogger.logError("Unsupported URL received. can not parse")
                } catch (otherException: Exception) {
                    AppLogger.logError("Crash: Deep linking aborted.")
                }
            }

            initiateNewVerification(phoneNumberFromUri)
        }
    }

    /**
     * Builds the request from loginInfo plus the consumer key, device info and the given session
     * id. It only proceeds when a sync token is stored; otherwise it returns without any network
     * call or message.
     */
    fun verifyWithBackend(sessionId: String?) {
        val keyAndSecret = ApiClientFactory.getKeyAndSecret()
        // The cast throws if the pair's second element is null or not a String.
        val appAuth: String = keyAndSecret.second as String
        val item = AppUtils.getDeviceInfo(preferences.uniqueDeviceId)
        val userLoginInfo = UserLoginInfo()
        userLoginInfo.authService = loginInfo.authService
        userLoginInfo.authData = loginInfo.authData
        userLoginInfo.number = loginInfo.number
        userLoginInfo.consumerKey = appAuth
        userLoginInfo.deviceInfo = item
        userLoginInfo.sessionId = sessionId
        if (AccountDataStore.getSyncToken() != null) {
            userLoginInfo.authToken = AccountDataStore.getSyncToken()

            // The offline check comes after the token check, so the no-network toast only appears
            // when a token exists.
            if (!DialogUtils.isInternetAvailable(activity)) {
                DialogUtils.showToast(activity, Toast.LENGTH_LONG, getString(R.string.in_no_network_wait))
                return
            }
            val errorView = findViewById<ViewGroup?>(R.id.error_view)
            if (errorView != null) {
                errorView.visibility = View.GONE
            }
            DialogUtils.showProgressDialog(
                activity,
                null,
                resources.getString(R.string.in_verifying_number),
                true
            )
            // The call runs on the IO scheduler and its result is delivered on the main thread;
            // the disposable is kept so onDestroy can cancel a request still in flight.
            verificationSubscription = ApiClientManager.getDefaultInstance().api.verifiedByPhone(userLoginInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ActivityCallback(this, userLoginInfo),
                    IntCallback(this, 2)
                )
        }
    }

    /**
     * The flow name is chosen from the verify-only extra's boolean value: true gives "add_number",
     * and false or a missing extra gives "login".
     */
    fun initiateNewVerification(fromDeepLink: String?) {
        AppLogger.logInfo("initiateNewVerification: phone number : $fromDeepLink")
        try {
            val from = intent.getBooleanExtra("com.bravatix.intent.extras.verify_phone_number_only", false)
            verificationHelper = PhoneVerificationController(
                activity,
                if (from) "add_number" else "login", PhoneVerificationHandler(this), fromDeepLink
            )
        } catch (ske: Exception) {
            ske.printStackTrace()
            // Uses the application context because the activity finishes on the next line.
            DialogUtils.showToast(activity.applicationContext, Toast.LENGTH_LONG, activity.getString(R.string.in_verification_internal_error))
            finish()
            AppUtils.reportException(sessionHelper, ske)
        }
    }

    /**
     * With a controller present, back depends on the visible verification fragment. Without one,
     * it walks the container back stack, hiding a shown error first.
     */
    override fun onBackPressed() {
        if (verificationHelper != null) {
            val fragment = supportFragmentManager.findFragmentByTag("sinch_flash_verification_fragment")
            // While a code-input fragment is on screen, back sends the whole task to the
            // background instead of leaving verification.
            if (supportFragmentManager.findFragmentByTag("PhoneVerificationCodeInputFragment") != null
                || supportFragmentManager.findFragmentByTag("InTouchMessageCodeInputFragment") != null
            ) {
                // return to app instead of verification fragment
                moveTaskToBack(true)
            } else if (fragment is FlashVerificationFragment) {
                // During an active flash verification, the user must confirm cancelling. In any
                // other state the fragment is popped.
                if (fragment.verificationState.value == VerificationStateValue.Verifying && !isFinishing) {
                    AppUtils.showDialog(
                        activity,
                        null, SpannedString(resources.getString(R.string.in_should_cancel_verification)),
                        resources.getString(R.string.in_app_close),
                        DialogOptionClickListener(
                            activity,
                            fragment,
                            2
                        ),
                        resources.getString(R.string.in_cancel_dialog),
                        DebugDialogActionListener(12), false, null, true
                    )
                } else {
                    supportFragmentManager.popBackStack()
                    val state = fragment.verificationState.value as VerificationState?
                    if (state is Error && !state.isUnknownError) {
                        PhoneVerificationManager.retryCount = 0
                    }
                }
            } else {
                // No verification fragment is tagged, so the controller itself is cancelled.
                verificationHelper!!.cancel()
            }
        } else {
            if (supportFragmentManager.backStackEntryCount != 0) {

                val f = supportFragmentManager.findFragmentById(R.id.container)
                var shouldOverrideBackBehavior: Boolean
                if (f is AccountLoginFragment) {
                    // If the login fragment is showing an error, the first back press only clears
                    // it and keeps the fragment; the return happens even when no error view is
                    // found.
                    shouldOverrideBackBehavior = f.errorShown
                    if (shouldOverrideBackBehavior) {
                        if (shouldOverrideBackBehavior) {
                            val view = f.view
                            if (view != null) {
                                val registrationFlowErrorView = view.findViewById<View?>(R.id.error_view)
                                if (registrationFlowErrorView != null) {
                                    f.errorShown = false
                                    registrationFlowErrorView.visibility = View.GONE
                                    return
                                }
                            }
                        }
                        return
                    }
                } else {
                    AppLogger.logError("not instance of baseAuthFragment")
                }
                supportFragmentManager.popBackStack()
            } else if (supportFragmentManager.findFragmentById(R.id.container) != null) {
                moveTaskToBack(true)
            } else {
                supportFragmentManager.popBackStack()
                // Nothing is shown at all, so a fresh verification starts with no preset number.
                initiateNewVerification(null)
            }
        }
    }

    /**
     * Order matters: activity must be set before initToolbar, and the views must be found before
     * handleDeepLink. The extra checks below are independent, so an intent carrying several of
     * them runs each matching branch in turn.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.intouch_activity_login_with_mobile)
        activity = this
        if (intent.hasExtra("com.bravatix.intent.extras.verify_phone_number_only")) {
            showLoginScreen = false
        }
        AppLogger.logInfo("onCreate: activity onCreate() executed.")
        initToolbar()
        preferences = AppPreferences(activity)

        loginInfo.sessionId = AppPreferences.getInstance(activity)
            .loginSessionId
        sessionHelper = AccountDataStore.instance
        // Read, write and connect timeouts are each 15 seconds for this client.
        val timeoutConfig = TimeoutConfig()
        timeoutConfig.setReadTimeout(15L, TimeUnit.SECONDS)
        timeoutConfig.setWriteTimeout(15L, TimeUnit.SECONDS)
        timeoutConfig.setConnectTimeout(15L, TimeUnit.SECONDS)
        apiClient = ApiClientFactory.createApiClient(
            activity, AccountDataStore.getSyncToken(), timeoutConfig
        )

        //getting views
        backView = findViewById(R.id.logo_container)
        progressView = findViewById(R.id.progressIndicator)
        backView?.setOnClickListener(ActivityClickListener(this, 5))
        handleDeepLink()
        val intent = this.intent
        val extras = intent.extras
        if (extras != null) {
            if (intent.getBooleanExtra("com.bravatix.intent.extras.verify_phone_number_only", false)) {
                initiateNewVerification(null)
            }
            if (intent.hasExtra("sent_from_prolog_to_verify") && intent.getBooleanExtra("sent_from_prolog_to_verify", false)) {
                AppLogger.logInfo("onCreate: sent from the Prolog Activity. initializing new verification.")
                initiateNewVerification(null)
            }
            if (intent.hasExtra("verified_number_with_firebase")) {
                val number = intent.getStringExtra("verified_number_with_firebase")
                AppLogger.logInfo("onCreate: Number verified, showing the user details. number: $number")
                // The extra's value is treated as the already verified number, so no new
                // verification is started for it.
                showUser(number)
            }
            if (intent.hasExtra("com.bravatix.intent.extras.phoneselection_screen_flag")) {
                AppLogger.logInfo("onCreate: User didnt verify phone numbers, showing phone numbers list")
                if (intent.getBooleanExtra("com.bravatix.intent.extras.phoneselection_screen_flag", false)) {
                    val f = VerifiedNumbersFragment()
                    // The list of numbers comes from preferences, not from the server.
                    f.verifiedPhones = preferences.verifiedIds
                    replaceMainFragment(f, true, "tag_select_phones_fragment")
                }
            }
        }

        // Add event bus subscription
        eventSubscription = RxEventBus.eventsOfType(ChatRoomState::class.java)
            .subscribe(IntCallback(this, 0))
    }

    /**
     * Shows the fragment without adding it to the back stack, so back does not return to whatever
     * it replaced.
     */
    private fun showUser(number: String?) {
        AppLogger.logInfo("showUser: Showing userinfo fragment")
        val f = PhoneVerifyFragment()
        loginInfo.number = number
        replaceMainFragment(f, false, "tag_user_info_fragment")
    }

    /**
     * Disposing both subscriptions stops their callbacks from reaching the activity after it is
     * destroyed.
     */
    override fun onDestroy() {
        preferences.removeKey("com.bravatix.preferences.is_existing_user")
        if (verificationSubscription != null && !verificationSubscription!!.isDisposed) {
            verificationSubscription!!.dispose()
        }
        if (eventSubscription != null && !eventSubscription!!.isDisposed) {
            eventSubscription!!.dispose()
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar home item is routed through the same back logic, and the superclass
            // result is still returned.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Fetches pre-login data again for the same flow choice as initiateNewVerification, then shows
     * the expired-session dialog carrying the verification string.
     */
    fun showSessionExpired(verificationString: String?) {
        val appCallbackHandler = AppCallbackHandler(this, 18)
        val flow = if (intent.getBooleanExtra("com.bravatix.intent.extras.verify_phone_number_only", false)) "add_number" else "login"
        appCallbackHandler.fetchPreLoginData(true, flow, null, verificationString)
        AppLogger.logInfo("Session invalid, showing user dialog and initiating a new verification")
        AppUtils.showDialog(
            this, null, SpannedString("Login session expired. Try again."),
            this.getString(R.string.in_hide_profile_popup_ok),
            LoginWithMobileDialogClickListener(this, 1),
            null, null, true, SessionExpiredListener(this, verificationString), false
        )
    }

    /**
     * First removes any of the four verification fragments found by tag, each in its own
     * transaction; a failure there is only logged and the replace still runs.
     */
    fun replaceMainFragment(f: AccountLoginFragment?, addToBackstack: Boolean, fragTag: String?) {
        try {
            val phoneInputFragment =
                supportFragmentManager.findFragmentByTag("PhoneNumberInputFragment")
            val phoneVerificationFragment =
                supportFragmentManager.findFragmentByTag("PhoneVerificationCodeInputFragment")
            val flashVerificationFragment =
                supportFragmentManager.findFragmentByTag("sinch_flash_verification_fragment")
            val messageCodeVerificationFragment =
                supportFragmentManager.findFragmentByTag("InTouchMessageCodeInputFragment")
            if (phoneInputFragment != null) {
                supportFragmentManager.beginTransaction().remove(phoneInputFragment).commit()
            }
            if (phoneVerificationFragment != null) {
                supportFragmentManager.beginTransaction().remove(phoneVerificationFragment).commit()
            }
            if (flashVerificationFragment != null) {
                supportFragmentManager.beginTransaction().remove(flashVerificationFragment).commit()
            }
            if (messageCodeVerificationFragment != null) {
                supportFragmentManager.beginTransaction().remove(messageCodeVerificationFragment).commit()
            }
        } catch (crash: Exception) {
            ErrorLogger.logException(
                crash,
                "removeMainContainerFragmentsIfExists exception: "
            )
        }
        var transaction: FragmentTransaction? = null
        try {
            transaction = supportFragmentManager.beginTransaction()
            // A null f fails the !! check and is caught below and reported, so no fragment is
            // shown.
            transaction.replace(R.id.container, f!!, fragTag)
            if (addToBackstack) {
                transaction.addToBackStack(null)
            }
            // Allowing state loss lets this commit run even after the activity has saved its
            // state, where a plain commit would throw.
            transaction.commitAllowingStateLoss()
        } catch (venomousException: Exception) {
            venomousException.printStackTrace()
            AppUtils.reportException(sessionHelper, venomousException)
            AppLogger.logError("Error while committing fragment transaction. Reported in Crashlytics")
        }
    }

    /**
     * Every lookup tolerates a missing view, so this does nothing when the error layout is absent.
     */
    fun showErrorMessage(msg: String?) {
        val registrationFlowErrorView = findViewById<ViewGroup?>(R.id.error_view)
        registrationFlowErrorView?.visibility = View.VISIBLE
        val tv = findViewById<TextView>(R.id.error_msg)
        tv?.text = msg
        val retryButton = findViewById<Button>(R.id.btn_retry)
        retryButton?.setOnClickListener(retryClickListener)
    }

    companion object {
        const val DEFAULT_FLAG4 = 0

        /**
         * Called with the activity as an argument. Deep-link and verify-only launches go to the
         * server through verifyWithBackend; every other launch shows the user screen with
         * verificationString stored as the number. Exceptions are only logged.
         */
        @JvmStatic
        fun onPhoneVerified(
            activity: LoginWithMobile,
            verificationString: String?,
            authDataModel: UserLoginInfo.AuthDataModel?,
            sessionId: String?
        ) {
            try {
                // authData must be set before verifyWithBackend, because that method copies it
                // from loginInfo.
                activity.loginInfo.authData = authDataModel
                val deepLinkFlag = activity.intent.getBooleanExtra("is_deep_link_flag", false)
                if (deepLinkFlag) {
                    AppLogger.logInfo("onPhoneVerified: deep link found. it means existing user has come here for mobile verification. so get on with it.")
                    activity.verifyWithBackend(sessionId)
                } else {
                    val phoneVerificationCheck = activity.intent.getBooleanExtra("com.bravatix.intent.extras.verify_phone_number_only", false)
                    if (phoneVerificationCheck) {
                        AppLogger.logInfo("onPhoneVerified: returning from verify phone number only.")
                        activity.verifyWithBackend(sessionId)
                    } else {
                        AppLogger.logInfo("onPhoneVerified: showing the user.")
                        activity.showUser(verificationString)
                    }
                }
            } catch (oe: Exception) {
                ErrorLogger.logException(oe, "onPhoneVerified: crash! Reason: ")
            }
        }
    }
}
