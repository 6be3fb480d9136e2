/*
 * Runs phone-number verification across an ordered list of providers, one provider per attempt,
 * and keeps the whole session in this singleton. initVerification advances retryCount, picks entry
 * retryCount-1 of the supported list and starts that provider's flow. The provider listeners
 * report through the stored VerificationCallbacks, and retryVerification calls initVerification
 * again with the saved number and callbacks to move to the next entry. Once every listed provider
 * has been tried, a once-a-second countdown on the main looper blocks further attempts until it
 * expires and clears retryCount. reset clears the per-session state and stops that countdown.
 */
package app.listeners

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannedString
import androidx.appcompat.app.AppCompatActivity
import app.network.ApiClientFactory
import app.callbacks.CallbackDispatcher
import app.vellevan.DismissClickListener
import app.core.AesCrypto
import app.debug.listeners.ClickDispatcher
import app.login.PhoneVerificationController
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.bravatix.models.DeviceInfo
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.sinch.verification.core.auth.AppKeyAuthorizationMethod
import com.sinch.verification.core.config.general.GlobalConfig
import com.sinch.verification.core.config.general.SinchGlobalConfig
import com.sinch.verification.core.internal.Verification
import com.sinch.verification.sms.SmsVerificationMethod
import com.sinch.verification.sms.config.SmsVerificationConfig
import com.eltavik.helperclasses.AccountDataStore
import net.BravaTix.BravaTix
import net.BravaTix.R
import org.json.JSONObject
import ui.DialogUtils
import java.util.concurrent.TimeUnit

object PhoneVerificationManager {

    /**
     * Seconds left before providers may be tried again after the limit is hit. It starts at 600
     * and is counted down by resendRunnable; the failure dialog shows it rounded up to minutes.
     */
    internal var resendTimeoutSeconds = 10 * 60
        private set

    /**
     * Number being verified, set by initVerification and cleared by reset; retryVerification
     * throws while it is null.
     */
    internal var phoneNumber: String? = null
        private set

    /**
     * Callbacks passed to [initVerification],
     * reused by [retryVerification]
     */
    internal var callbacks: VerificationCallbacks? = null
        private set

    /**
     * Current API session id
     */
    var sessionId: String? = null

    /**
     * Resending token passed to the Firebase verification request
     */
    var forceResendingToken: PhoneAuthProvider.ForceResendingToken? = null

    /**
     * Verification built by the last Sinch attempt; reset clears it.
     */
    internal var sinchVerification: Verification? = null

    /**
     * OtpRequest from the last InTouchOtp attempt. reset leaves this and
     * intouchMessageVerification as they are.
     */
    internal var intouchVerification: OtpRequest? = null
        private set
    internal var intouchMessageVerification: OtpRequest? = null
        private set

    private var verificationId: String? = null

    var smsCode: String? = null

    /**
     * Verification token handed to the callbacks
     * when Sinch verification succeeds
     */
    var verificationToken: String? = null

    /**
     * Number of authentication services tried so far.
     */
    internal var retryCount: Int = 0

    /**
     * Authentication service that was last attempted.
     */
    var currentProvider = FlashCallProduct.Firebase

    /**
     * Built once in init and shared by every Sinch attempt.
     */
    internal val sinchConfig: GlobalConfig

    /**
     * Handler on the main looper, so the countdown ticks run on the UI thread.
     */
    private val mainHandler: Handler

    private val resendRunnable: Runnable

    /**
     * Runs once when the object is first used, so the key choice is fixed for the life of the
     * process.
     */
    init {
        // Build config for sinch client
        val keyCodec: String = if (AppUtils.isContactFlavor()) {
            AppLogger.log("sinch. Key called for Contact")
            AesCrypto.decrypt("3a6d9217afdac7080d9a88afa67477885468940d1234a3cd93f3a76c823f1496") +
                    AesCrypto.decrypt("72e2bdc28bc950c1cac4e6616bfcc0b6cd45bef7ffdb2ba60297034b5a2234ed")
        } else {
            if (AppUtils.isSecondaryFlavor()) {
                "SINCH_APP_KEY_PLACEHOLDER"
            } else {
                ""
            }
        }
        // Uses the application context, so the config is not tied to any activity.
        sinchConfig = SinchGlobalConfig.Builder.getInstance()
            .applicationContext(BravaTix.getAppContext())
            .authorizationMethod(AppKeyAuthorizationMethod(keyCodec))
            .build()

        mainHandler = Handler(Looper.getMainLooper())
        resendTimeoutSeconds = 10 * 60
        // Counts the resend wait down once a second; at its end the providers may be tried again.
        resendRunnable = object : Runnable {
            override fun run() {
                // Example: starting at 600, the 600th run brings the value to 0. About ten minutes
                // after the limit is hit, retryCount returns to 0 and the counter refills to 600
                // without being posted again.
                resendTimeoutSeconds--
                if (resendTimeoutSeconds <= 0) {
                    retryCount = 0
                    resendTimeoutSeconds = 10 * 60
                } else {
                    // Reposts itself only while time remains, giving one tick per second.
                    mainHandler.postDelayed(this, 1000)
                }
            }
        }
    }

    /**
     * retryCount is zeroed only on success, so after a failed session the provider limit still
     * counts earlier attempts. currentProvider and the two OtpRequest fields are not cleared. Any
     * exception is swallowed.
     */
    internal fun reset(success: Boolean) {
        try {
            if (success) {
                retryCount = 0
            }
            phoneNumber = null
            callbacks = null
            sessionId = null
            smsCode = null
            verificationId = null
            verificationToken = null
            forceResendingToken = null
            sinchVerification = null
            resendTimeoutSeconds = 10 * 60
            // Stops a running countdown; with the counter refilled, the next time the limit is hit
            // a full wait starts.
            mainHandler.removeCallbacks(resendRunnable)
        } catch (e: Exception) {
            // this is for safety measure
        }
    }

    /**
     * Json with session and device details, sent to Sinch as custom data
     */
    internal fun buildSessionJson(sessionId: String, deviceInfo: DeviceInfo?, appVersion: Int): String {
        // With a null deviceInfo, the three device fields are null, and JSONObject.put with a null
        // value drops the key, so those fields are left out.
        val sessionJson = JSONObject()
        sessionJson.put("session_id", sessionId)
        sessionJson.put("device_id", deviceInfo?.imei)
        sessionJson.put("os", deviceInfo?.os)
        sessionJson.put("os_ver", deviceInfo?.os_ver)
        // The version is stored as text, so 42 becomes "42".
        sessionJson.put("app_ver", appVersion.toString())

        return sessionJson.toString()
    }

    /**
     * Each call is one attempt. It shows the failure dialog once retryCount exceeds the list size;
     * otherwise it maps list entry retryCount-1 to a FlashCallProduct and starts that flow.
     * Example with ["sinch","firebase"]: the first call uses Sinch, a retry uses Firebase, and a
     * third call gives 3 > 2 and shows the dialog.
     */
    internal fun initVerification(
        activity: Activity,
        phoneNumber: String,
        sessionId: String,
        supportedAuthProviders: List<String>,
        callbacks: VerificationCallbacks
    ) {
        // Increment the retry count for every service that needs to be tried
        retryCount++
        // Save the phone number for later use
        this.phoneNumber = phoneNumber
        // Save the callbacks for later use
        this.callbacks = callbacks

        val deviceInfo = AppUtils.getDeviceInfo(AppPreferences.getInstance(activity).uniqueDeviceId)

        AppLogger.log("initVerification Auth try counter: $retryCount, total supported auth providers: ${supportedAuthProviders.size}")

        // callbacks.primary must be a PhoneVerificationController, or the cast throws.
        val phoneVerificationDialog = callbacks.primary as PhoneVerificationController

        // Fail registration if all supported services fail

        if (retryCount > supportedAuthProviders.size) {
            // Removing first keeps at most one countdown queued; its first tick comes one second
            // later.
            mainHandler.removeCallbacks(resendRunnable)
            mainHandler.postDelayed(resendRunnable, 1000)

            AppLogger.logError("initVerification Provider retry limit reached, cannot send OTP")
            VerificationUtils.logVerificationEvent(
                currentProvider,
                FlashCallAction.Initiate,
                "Provider retry limit reached",
                CameraSessionCallback.Error,
                phoneNumber,
                null
            )

            // Drops anything queued on entriesByTag, including an ActionRunnable posted by an
            // earlier attempt.
            phoneVerificationDialog.entriesByTag.removeCallbacksAndMessages(null)

            if (DialogUtils.isProgressDialogShowing()) {
                AppUtils.hideProgressDialog()
            }
            // Shadows the activity parameter with the controller's activity, which must be an
            // AppCompatActivity.
            val activity = phoneVerificationDialog.activity as AppCompatActivity
            // Remaining wait in whole minutes, rounded up: 600 s gives 10 and 61 s gives 2. The
            // same number picks the plural form and fills it.
            val quantity = activity.resources.getQuantityString(
                R.plurals.verification_failed,
                Math.ceil(resendTimeoutSeconds / 60.0).toInt(),
                Math.ceil(resendTimeoutSeconds / 60.0).toInt()
            )
            val addVerificationMessage = String.format(quantity)
            val styledQuantityString = SpannedString(addVerificationMessage)
            val cancelLabel = activity.getString(R.string.ok)
            val cancelCallback = DismissClickListener(16)
            val addLabel = activity.getString(R.string.resend)
            val addCallback = ClickDispatcher(4, phoneVerificationDialog, phoneNumber)
            // The dialog offers OK, which dismisses it, and resend, which gets the controller and
            // the number. No provider is started on this path.
            AppUtils.showAlertDialog(phoneVerificationDialog.activity as AppCompatActivity, null, styledQuantityString, cancelLabel, cancelCallback, addLabel, addCallback, true, null, true)
            return
        }

        // Names not in the list below map to Firebase.
        val flashCallProduct =
            try {
                when (supportedAuthProviders[retryCount - 1]) {
                    "firebase" -> FlashCallProduct.Firebase
                    "sinch" -> FlashCallProduct.Sinch
                    "sinch_flash" -> FlashCallProduct.SinchFlash
                    "intouch" -> FlashCallProduct.InTouchOtp
                    "intouch_message" -> FlashCallProduct.InTouchMessage
                    else -> FlashCallProduct.Firebase
                }
            } catch (e: Exception) {
                FlashCallProduct.Firebase
            }

        val provider = flashCallProduct.providerKey


        // If current auth service is not supported, move to the next service
        if (!supportedAuthProviders.contains(provider)) {
            AppLogger.logError("initVerification Auth service $provider not supported, redirecting to next service, auth retry counter: $retryCount")

            VerificationUtils.logVerificationEvent(
                flashCallProduct,
                FlashCallAction.Initiate,
                "Auth service $provider is not supported, redirecting to next",
                CameraSessionCallback.Redirecting,
                phoneNumber,
                null
            )

            initVerification(activity, phoneNumber, sessionId, supportedAuthProviders, callbacks)
            return
        }

        // Set only after the check passes, so the limit branch logs the last provider actually
        // started.
        currentProvider = flashCallProduct

        // Start a 10 second timer on the verification dialog
        if (currentProvider == FlashCallProduct.Sinch
            || currentProvider == FlashCallProduct.InTouchOtp
            || currentProvider == FlashCallProduct.Firebase
            || currentProvider == FlashCallProduct.InTouchMessage) {
            // The started flag keeps later attempts on the same controller from adding another
            // 10-second timer or progress dialog. SinchFlash never enters this block.
            if (!phoneVerificationDialog.started) {
                // After 10 s, ActionRunnable runs with the controller, callbacks.secondary (which
                // must be a String) and whether this is the InTouchMessage flow.
                phoneVerificationDialog.entriesByTag.postDelayed(
                    ActionRunnable(
                        phoneVerificationDialog,
                        callbacks.secondary as String,
                        flashCallProduct == FlashCallProduct.InTouchMessage
                    ), 10000
                )
                if (!DialogUtils.isProgressDialogShowing()) {
                    val context: Context = phoneVerificationDialog.activity as AppCompatActivity
                    DialogUtils.showProgressDialog(context, context.getString(R.string.authenticating_verification), context.getString(R.string.retrieving_sms), false)
                }
                phoneVerificationDialog.started = true
            }
        }

        // Begin verification process with the selected service

        when (flashCallProduct) {

            // Scenario only with Firebase Auth as the service
            FlashCallProduct.Firebase -> {
                // Verify user's number
                val firebaseAuth = FirebaseAuth.getInstance()
                // Converting 20 seconds to seconds leaves 20, so Firebase gets a 20-second
                // timeout.
                val unit = TimeUnit.SECONDS
                val timeout = unit.convert(20L, unit)
                val resendingToken = forceResendingToken
                // Gets the same arguments as this call.
                val firebaseCallbacks = FirebaseVerificationCallbacks(
                    activity,
                    phoneNumber,
                    sessionId,
                    supportedAuthProviders,
                    callbacks
                )
                val options = PhoneAuthOptions.newBuilder(firebaseAuth)
                    .setPhoneNumber(phoneNumber)
                    .setTimeout(timeout, unit)
                    .setActivity(activity)
                    .setCallbacks(firebaseCallbacks)
                // A token saved from an earlier send makes Firebase resend the SMS instead of
                // starting a new one; reset clears it.
                if (resendingToken != null) {
                    options.setForceResendingToken(resendingToken)
                }
                PhoneAuthProvider.verifyPhoneNumber(options.build())
            }

            // Scenario only with Sinch Auth as the service
            FlashCallProduct.Sinch -> {
                // The session id and device details go to Sinch as the custom field.
                val customUserIntegrationId = buildSessionJson(sessionId, deviceInfo, DialogUtils.getAppVersionCode(activity))
                sinchVerification = SmsVerificationMethod.Builder()
                    .config(
                        SmsVerificationConfig.Builder()
                            .globalConfig(sinchConfig)
                            .number(phoneNumber)
                            .custom(customUserIntegrationId)
                            .build()
                    )
                    .initializationListener(
                        SinchInitiationListener(
                            activity,
                            phoneNumber,
                            sessionId,
                            supportedAuthProviders,
                            callbacks
                        )
                    )
                    .verificationListener(SinchVerificationListener(phoneNumber, callbacks))
                    .build()
                // Starts the SMS request; results arrive through SinchInitiationListener and
                // SinchVerificationListener.
                sinchVerification?.initiate()
            }

            // Scenario only with InTouch Auth as the service
            FlashCallProduct.InTouchOtp -> {
                val apiClientWithType = ApiClientFactory.getClientConfig()
                val baseUrl = apiClientWithType.second as String

                // The first OtpRequest collects the listeners, key, service name, number and
                // device info. A second one is built from it, and its generateOtp starts the
                // request.
                val builder = OtpRequest(sessionId)
                builder.generateCallback = InTouchInitiationListener(activity, phoneNumber, sessionId, supportedAuthProviders, callbacks, FlashCallProduct.InTouchOtp)
                builder.mOtpVerifyCallback = InTouchVerificationListener(phoneNumber, callbacks, FlashCallProduct.InTouchOtp)
                // The consumer key is the second element of getKeyAndSecret and must be a String.
                builder.consumerKey = ApiClientFactory.getKeyAndSecret().second as String
                // Uses the same name as the provider list entry.
                builder.authService = "intouch"
                builder.phoneNumber = phoneNumber
                builder.deviceInfo = deviceInfo
                intouchVerification = OtpRequest(builder)
                intouchVerification!!.generateOtp()
            }

            FlashCallProduct.SinchFlash -> {
                // SinchFlash hands off to a separate fragment instead of the timer. It drops
                // pending timers, hides the keyboard and progress dialog, and removes both
                // code-input fragments.
                val flashFrame = (phoneVerificationDialog).entriesByTag
                flashFrame!!.removeCallbacksAndMessages(null)

                // The cast throws unless state is a PhoneVerificationCodeInputFragment.
                val binding = phoneVerificationDialog.state as PhoneVerificationCodeInputFragment
                AppUtils.hideKeyboard(binding.requireContext(), binding.phoneNumberInput)

                (phoneVerificationDialog.activity as AppCompatActivity).apply {
                    if (DialogUtils.isProgressDialogShowing()) {
                        AppUtils.hideProgressDialog()
                    }

                    phoneVerificationDialog.removeFragmentContainers("PhoneVerificationCodeInputFragment")
                    phoneVerificationDialog.removeFragmentContainers("InTouchMessageCodeInputFragment")

                    try {
                        // Looks up the tag used by both transactions, so a repeated SinchFlash
                        // attempt reuses the fragment instead of stacking a new one.
                        var existingFragment =
                            supportFragmentManager.findFragmentByTag("sinch_flash_verification_fragment")
                        val dialogListener = phoneVerificationDialog.retryCallback as CallbackDispatcher
                        if (existingFragment != null) {
                            // Reuse the fragment that is already there
                            (existingFragment as FlashVerificationFragment).binding = dialogListener
                            supportFragmentManager.beginTransaction().replace(
                                R.id.container,
                                existingFragment,
                                "sinch_flash_verification_fragment"
                            ).commit()
                            // Returns from initVerification itself, so a reused fragment gets no
                            // second back-stack entry.
                            return
                        }

                        // The number and session id go in as arguments, so the fragment still has
                        // them after recreation.
                        existingFragment = FlashVerificationFragment()
                        existingFragment.arguments = Bundle().apply {
                            putString("key_phone_number", phoneNumber)
                            putString("key_session_id", sessionId)
                        }
                        existingFragment.binding = dialogListener
                        supportFragmentManager.beginTransaction().replace(
                            R.id.container,
                            existingFragment,
                            "sinch_flash_verification_fragment"
                        )
                            .addToBackStack("sinch_flash_verification_fragment").commit()
                    } catch (e: Exception) {
                        // Any exception in the swap is logged, the progress dialog is hidden and
                        // the error goes to handleException; no other provider is tried from here.
                        AppLogger.logError("onVerificationFailed (2): Crash! Reason: ${e.message}")
                        e.printStackTrace()
                        if (DialogUtils.isProgressDialogShowing()) {
                            AppUtils.hideProgressDialog()
                        }
                        AppUtils.handleException(
                            phoneVerificationDialog.accountDataStore as AccountDataStore,
                            e
                        )
                    }
                }
            }

            // Same as InTouchOtp, but with InTouchMessage listeners, the "intouch_message" service
            // name and its own field.
            FlashCallProduct.InTouchMessage -> {
                val apiClientWithType = ApiClientFactory.getClientConfig()
                val baseUrl = apiClientWithType.second as String

                val builder = OtpRequest(sessionId)
                builder.generateCallback = InTouchInitiationListener(activity, phoneNumber, sessionId, supportedAuthProviders, callbacks, FlashCallProduct.InTouchMessage)
                builder.mOtpVerifyCallback = InTouchVerificationListener(phoneNumber, callbacks, FlashCallProduct.InTouchMessage)
                builder.consumerKey = ApiClientFactory.getKeyAndSecret().second as String
                builder.authService = "intouch_message"
                builder.phoneNumber = phoneNumber
                builder.deviceInfo = deviceInfo
                intouchMessageVerification = OtpRequest(builder)
                intouchMessageVerification!!.generateOtp()
            }
        }
    }

    /**
     * Retrigger verification sequence by
     * moving to the next supported auth service provider
     * in sequence
     */
    internal fun retryVerification(
        activity: AppCompatActivity,
        sessionId: String,
        authProviders: List<String>
    ) {
        // Throws after reset, because phoneNumber and callbacks are then null.
        initVerification(activity, phoneNumber!!, sessionId, authProviders, callbacks!!)
    }

    /**
     * Passes the credential to Firebase Auth.
     */
    internal fun linkCredential(activity: Activity, credential: PhoneAuthCredential) {
        try {
            val auth = FirebaseAuth.getInstance()
            // A signed-in Firebase user completes the verification; its ID token is fetched by the
            // login screen. Only a synchronous exception reaches the catch below.
            auth.signInWithCredential(credential)
                .addOnCompleteListener(activity) { task ->
                    if (task.isSuccessful) {
                        // Reports the Firebase product with the stored sessionId. The listener is
                        // tied to the activity, so it is dropped if the activity stops first.
                        callbacks?.onVerificationCompleted(phoneNumber!!, FlashCallProduct.Firebase, sessionId)
                    } else {
                        callbacks?.onVerificationFailed(BravaTix.getAppContext().getString(R.string.authentication_failed_gte))
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
            callbacks?.onVerificationFailed(BravaTix.getAppContext().getString(R.string.authentication_failed_gte))
            AppUtils.handleException(AccountDataStore.getInstance(BravaTix.getAppContext()), e)
        }
    }

}
