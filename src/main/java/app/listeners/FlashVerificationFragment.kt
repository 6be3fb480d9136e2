/*
 * Screen that verifies a phone number by Sinch flash call and drives its UI from two StateFlows.
 * onViewCreated binds the views and attaches observers and click listeners, then starts
 * verification either directly or after a permission request. startFlashCallVerification builds a
 * Verification whose FlashCallInitiationListener and FlashCallVerificationListener write
 * verificationState, and posts a 15-second timeoutRunnable on mainHandler that those listeners
 * cancel. phoneNumber, sessionId and two UI flags survive recreation through the saved-state
 * bundle, and onDestroyView clears pending callbacks and stops the verification.
 */
package app.listeners

import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import ui.DialogUtils
import app.dialogs.SwitchingTextWatcher
import app.callbacks.CallbackDispatcher
import app.media.upstream.TaskRunnable
import com.bravatix.R
import com.bravatix.fragments.BaseFragment
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.sinch.verification.core.internal.Verification
import com.sinch.verification.flashcall.FlashCallVerificationMethod
import com.sinch.verification.flashcall.config.FlashCallVerificationConfig
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Flash call verification fragment — Sinch Verification API integration.
 */
class FlashVerificationFragment : BaseFragment() {

    val logTag = "FlashVerificationLogs"

    lateinit var btnBack: View
    lateinit var ivAppIcon: ImageView

    lateinit var containerInitiatedLoading: View
    lateinit var containerLoading: View
    lateinit var containerError: View
    lateinit var containerVerified: View
    lateinit var containerTryAnotherMethod: View
    lateinit var containerPhoneNumberInput: View
    lateinit var containerPleaseWait: View
    lateinit var containerManualInput: View

    lateinit var tvPara1: TextView
    lateinit var tvError: TextView
    lateinit var tvOr: TextView

    lateinit var etPhoneNumberInput: EditText
    lateinit var btnContinue: Button

    lateinit var tvTryAnotherMethod: TextView
    lateinit var tvTryAnotherMethodTimer: TextView
    lateinit var tvEnterManually: TextView

    lateinit var btnReport: TextView
    lateinit var tvVersionName: TextView


    /**
     * Both are set in onCreate and must be read only after it, since reading a lateinit property
     * before it is assigned throws.
     */
    lateinit var phoneNumber: String
    lateinit var sessionId: String

    /**
     * Both flags are restored in onViewCreated from the bundle written by onSaveInstanceState.
     */
    var manualInputExpanded = false
    var timerStarted = false
    /**
     * Set from the initiation response in FlashCallInitiationListener.onInitiated and stays null
     * until then.
     */
    var flashCallId: String? = null
    var binding: CallbackDispatcher? = null
    /**
     * Built anew on each startFlashCallVerification call; stopVerification tolerates null.
     */
    var verification: Verification? = null

    /**
     * Main-thread handler shared with the listeners, which remove timeoutRunnable from it.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    val countDownTimerRunnable = TaskRunnable(this, 13)

    val timeoutRunnable = FlashVerificationTask(1, this)

    /**
     * Registered in a property initializer, so it runs during construction.
     * registerForActivityResult must be called before the fragment is started. Whatever the user
     * answers, the flash call verification starts then.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { startFlashCallVerification() }

    /**
     * Single source of UI state: the listeners update it from Sinch callbacks, and stateLiveData
     * relays it to the view observer.
     */
    val verificationState = MutableStateFlow<VerificationState>(VerificationStateValue.Initial)
    /**
     * asLiveData collects the flow only while the LiveData has an active observer, so values reach
     * the view only while viewLifecycleOwner is started.
     */
    val stateLiveData = verificationState.asLiveData()
    val countdownFlow = MutableStateFlow(0)
    val countdownLiveData = countdownFlow.asLiveData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over fragment arguments, so a recreated fragment reuses the
        // values stored by onSaveInstanceState.
        phoneNumber = savedInstanceState?.getString("key_phone_number")
            ?: arguments?.getString("key_phone_number") ?: ""
        sessionId = savedInstanceState?.getString("key_session_id")
            ?: arguments?.getString("key_session_id") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_sinch_verification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnBack = view.findViewById(R.id.btn_back)
        ivAppIcon = view.findViewById(R.id.ivPhoneIcon)
        containerInitiatedLoading = view.findViewById(R.id.layout_initiated_loading_container)
        containerLoading = view.findViewById(R.id.layout_loading_container)
        containerError = view.findViewById(R.id.layout_error_container)
        containerVerified = view.findViewById(R.id.layout_verified_container)
        containerTryAnotherMethod = view.findViewById(R.id.layout_try_another_container)
        containerPhoneNumberInput = view.findViewById(R.id.layout_phone_number_input_container)
        containerPleaseWait = view.findViewById(R.id.layout_please_wait_container)
        containerManualInput = view.findViewById(R.id.layout_manual_input_container)
        tvPara1 = view.findViewById(R.id.tvPara1)
        tvError = view.findViewById(R.id.tvError)
        tvOr = view.findViewById(R.id.tvOr)
        etPhoneNumberInput = view.findViewById(R.id.et_manual_input)
        btnContinue = view.findViewById(R.id.btnContinue)
        tvTryAnotherMethod = view.findViewById(R.id.tvTryAnotherMethod)
        tvTryAnotherMethodTimer = view.findViewById(R.id.tvTryAnotherMethodTimer)
        tvEnterManually = view.findViewById(R.id.tvEnterManually)
        btnReport = view.findViewById(R.id.btn_report)
        tvVersionName = view.findViewById(R.id.tvVersionName)

        ivAppIcon.setImageResource(R.mipmap.ic_launcher)
        // A flag is overwritten only when its key is present; otherwise the field keeps false.
        savedInstanceState?.let {
            if (it.containsKey("extras_timer_started")) {
                this.timerStarted = it.getBoolean("extras_timer_started")
            }
            if (it.containsKey("extras_manually_input_expanded")) {
                this.manualInputExpanded = it.getBoolean("extras_manually_input_expanded")
            }
        }
        tvVersionName.text = AppUtils.getVersionName(mActivity)

        btnReport.setOnClickListener(VerificationClickListener(this, 4))

        // Both observers use PhoneVerificationStateHandler and differ only by the int argument;
        // they are bound to viewLifecycleOwner, so they detach when the view is destroyed.
        stateLiveData.observe(viewLifecycleOwner, Observer(PhoneVerificationStateHandler(this, 0)))
        countdownLiveData.observe(viewLifecycleOwner, Observer(PhoneVerificationStateHandler(this, 1)))

        // Each control gets its own VerificationClickListener instance, told apart only by the
        // integer passed in.
        tvTryAnotherMethod.setOnClickListener(VerificationClickListener(this, 0))
        tvEnterManually.setOnClickListener(VerificationClickListener(this, 1))

        // Wire manual input field
        etPhoneNumberInput.addTextChangedListener(SwitchingTextWatcher(this, 10))

        // Wire submit button
        btnContinue.setOnClickListener(VerificationClickListener(this, 2))

        // Wire Back button
        btnBack.setOnClickListener(VerificationClickListener(this, 3))

        // Check permissions and start flash call
        if (AppUtils2.hasCallLogPermission(requireContext()) && AppUtils2.hasPhoneStatePermission(requireContext())) {
            startFlashCallVerification()
        } else {
            // shouldShowRequestPermissionRationale is true when the user denied a permission
            // earlier without choosing not to be asked again.
            val hasRequestedCallLog = ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_CALL_LOG)
            val hasRequestedPhoneState = ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_PHONE_STATE)

            // After such a denial, verification starts without asking again. Otherwise, which
            // covers both the first request and a permanent denial, the system dialog is shown and
            // its callback starts verification whatever the answer.
            if (hasRequestedCallLog || hasRequestedPhoneState) {
                startFlashCallVerification()
            } else {
                permissionLauncher.launch(arrayOf(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE))
            }
        }
    }

    fun startFlashCallVerification() {
        AppLogger.info(logTag, "Initiating sinch flash call verification")
        // Device info is optional: any exception is printed and null is passed on, so the session
        // is still built.
        val deviceInfo = try {
            val appPref = AppPreferences.getInstance(requireContext())
            AppUtils.getDeviceInfo(appPref.getUniqueDeviceId())
        } catch (e: Exception) { e.printStackTrace(); null }
        val session = PhoneVerificationManager.buildSessionJson(sessionId, deviceInfo, DialogUtils.getAppVersionCode(activity))
        // The number and the session JSON go into the config, and the two listeners receive the
        // results on behalf of this fragment.
        verification = FlashCallVerificationMethod.Builder()
            .config(FlashCallVerificationConfig.Builder()
                .globalConfig(PhoneVerificationManager.sinchConfig)
                .number(phoneNumber)
                .custom(session)
                .build())
            .initializationListener(FlashCallInitiationListener(this))
            .verificationListener(FlashCallVerificationListener(this))
            .build()
        verification?.initiate()
        // Posted after initiate; either initiation callback removes it, otherwise timeoutRunnable
        // runs 15000 ms (15 s) later.
        mainHandler.postDelayed(timeoutRunnable, 15000L)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A null token removes every pending callback and message on mainHandler, including
        // timeoutRunnable, before the verification is stopped.
        mainHandler.removeCallbacksAndMessages(null)
        stopVerification()
    }

    fun stopVerification() {
        // Exceptions from stop are printed and swallowed, so view teardown continues.
        try { verification?.stop() } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * These keys match those read in onCreate and onViewCreated; changing one side alone loses the
     * value on recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("key_phone_number", this.phoneNumber)
        outState.putString("key_session_id", this.sessionId)
        outState.putBoolean("extras_timer_started", this.timerStarted)
        outState.putBoolean("extras_manually_input_expanded", this.manualInputExpanded)
    }

    companion object {
        @JvmStatic
        fun reportIssue(fragment: FlashVerificationFragment) {
            AppUtils.sendReport(fragment.mActivity, fragment.phoneNumber)
        }
    }
}
