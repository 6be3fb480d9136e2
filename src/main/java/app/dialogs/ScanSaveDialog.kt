/*
 * Drives the save-contacts dialog from extracted contact data to a network save. The constructor
 * inflates the layout and loads the prefix list. It then binds the handed-over data at once or,
 * when none is given, follows the store from a main-thread coroutine. bindData picks one of three
 * layouts: the quota covers every number, the quota falls short, or nothing was detected. Buttons
 * lead to saveNumbers, which hides the main view, shows a progress dialog made by showDialog and
 * subscribes to the save request. show attaches the view to an overlay window or a hosting
 * fragment; dismiss removes it, cancels the coroutine job, disposes the request and may notify the
 * listener.
 */
package app.dialogs

import schedulers.RxSchedulers
import mainthread.MainThreadScheduler

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.bravatix.activities.UpgradePlans
import com.bravatix.app.R
import com.bravatix.models.UnsavedNumeberApiModel
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.datacache.ContactExtractionData
import com.bravatix.datacache.ContactQuotaStatus
import com.bravatix.datacache.ContactExtractionStore
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppLogger as Logger
import io.reactivex.disposables.Disposable
import app.network.ApiClientManager

/**
 * Dialog shown after contact numbers have been extracted from a screen capture. It lets the user
 * save the numbers under a prefix and is hosted either in an overlay window or in a fragment.
 */
class ScanSaveDialog(
    val context: Context,
    val windowManager: WindowManager?,
    val fragmentManager: FragmentManager?,
    val listener: ResultCallback?,
    val source: String,
    val trackAnalytics: Boolean,
    contactData: ContactExtractionData?
) {
    /**
     * Holds the running save subscription so that dismiss can dispose it. Each saveNumbers call,
     * including a retry, overwrites it.
     */
    var disposable: Disposable? = null

    // fragment hosting the dialog view when no window manager is given.
    var floatingDialog: ViewHostFragment? = null

    /**
     * Guards show against adding the same view twice. Only dismiss sets it back to false.
     */
    var isShowing: Boolean = false

    /**
     * Created during construction, because the dialogView initializer below uses it as the
     * inflation parent.
     */
    val rootContainer: FrameLayout by lazy {
        FrameLayout(context)
    }

    /**
     * Inflated against rootContainer without attaching, so the view receives FrameLayout layout
     * params. The cast throws at construction if the layout root is not a LinearLayout.
     */
    val dialogView: LinearLayout = LayoutInflater.from(context)
        .inflate(R.layout.layout_dialog_scan_save, rootContainer, false)
        .run {
            this as LinearLayout
        }

    /**
     * Recent prefixes filled by loadContactTypes. They are joined with ", " into the prefix input
     * at the end of construction.
     */
    val contactTypes = ArrayList<String>()

    val messageText: TextView by lazy {
        dialogView.findViewById(R.id.report_text)
    }

    // layout containing the prefix and the edit icon.
    val prefixContainer: View by lazy {
        dialogView.findViewById(R.id.prefix_container)
    }

    val refreshButton: View by lazy {
        dialogView.findViewById(R.id.button_refresh)
    }

    val numberStatusText: TextView by lazy {
        dialogView.findViewById(R.id.card_subheading)
    }

    val toggleRow: View by lazy {
        dialogView.findViewById(R.id.row_toggle)
    }

    val detailsButton: TextView by lazy {
        dialogView.findViewById(R.id.details_button)
    }

    val cacheManager = AccountDataStore.getInstance(context)

    init {
        cacheManager.account
    }

    val primaryButton: Button by lazy {
        dialogView.findViewById(R.id.primary_button)
    }
    val secondaryButton: Button by lazy {
        dialogView.findViewById(R.id.secondary_button)
    }
    val tertiaryButton: Button by lazy {
        dialogView.findViewById(R.id.tertiary_button)
    }
    val progressBar: ProgressBar by lazy {
        dialogView.findViewById(R.id.processing_bar)
    }
    val numberInput: EditText by lazy {
        dialogView.findViewById(R.id.number_input)
    }
    val editContainer: View by lazy {
        dialogView.findViewById(R.id.edit_container)
    }
    val prefixIcon: ImageView by lazy {
        dialogView.findViewById(R.id.phone_icon)
    }
    val cancelButton: Button by lazy {
        dialogView.findViewById(R.id.cancel_button)
    }

    // only visible when the quota does not cover all detected numbers.
    val quotaExceededView: View by lazy {
        dialogView.findViewById(R.id.quota_exceeded_container)
    }

    /**
     * Parent of the coroutine that follows the store. Being a SupervisorJob, a failing child does
     * not cancel it. dismiss cancels it, which also ends collectDataCache.
     */
    val job = SupervisorJob()

    val appPrefs = AppPreferences.getInstance(context)

    init {
        // Uses the Main dispatcher because collected values are bound straight into views.
        val scope = CoroutineScope(Dispatchers.Main + job)

        // Only the overlay path puts dialogView inside rootContainer. On the fragment path, show
        // hands dialogView to ViewHostFragment instead.
        if (windowManager != null) {
            // Modify the layout params to center in the parent
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
            dialogView.layoutParams = layoutParams

            rootContainer.addView(dialogView)
            dialogView.elevation = AppUtils.dpToPx(context, 8F)
        }

        // Must run before the final setText below, which joins contactTypes into the input.
        this.loadContactTypes()

        // Refresh closes the dialog as finished rather than cancelled, so the listener's
        // onFinished runs.
        refreshButton.setOnClickListener {
            dismiss(false)
        }
        val cachedData = contactData

        // When loading from the store, bindData runs after the constructor returns, possibly after
        // show(), so the dialog may briefly show its unbound layout; it binds each later value too.
        if (cachedData === null) {
            // no data was handed over, follow the store.
            scope.launch {
                this@ScanSaveDialog.collectDataCache()
            }
        } else {
            // Binds synchronously, so the views are filled before the constructor returns.
            bindData(cachedData)
        }
        // Runs after a synchronous bindData and keeps the default prefix a disabled input shows;
        // contactTypes always contains "Contact" here.
        if (numberInput.isEnabled) numberInput.setText(contactTypes.joinToString())
    }

    /**
     * With isManuallyDismissed true, the dialog counts as cancelled and the listener is not told.
     * Removal errors are logged and not rethrown, so the state reset, job cancellation and
     * disposal below still run. After this the job is cancelled, so calling show again would not
     * restart following the store.
     */
    fun dismiss(isManuallyDismissed: Boolean) {
        try {
            if (windowManager != null) {
                windowManager.removeView(rootContainer)
            } else {
                floatingDialog?.dismiss()
            }
        } catch (e: Exception) {
            AppLogger.logError(e, "exception while closing dialog: ", TAG)
        }
        isShowing = false
        job.cancel()

        // dispose the subscriber.
        disposable?.dispose()

        if (!isManuallyDismissed) {
            // if dialog is not dismissed but finished, call the callback.
            listener?.onFinished()
        }
    }

    /**
     * Called before any secondary dialog opens, so the hidden-behind main view cannot start a
     * second action.
     */
    fun disableActions() {
        // disable all the buttons so user cannot tap on them.
        cancelButton.isEnabled = false
        tertiaryButton.isEnabled = false
        primaryButton.isEnabled = false
        secondaryButton.isEnabled = false
        refreshButton.isEnabled = false
    }

    /**
     * primaryActionEnabled decides the primary button alone; the other four buttons are always
     * re-enabled.
     */
    fun enableActions(primaryActionEnabled: Boolean) {
        // enable the buttons again, the primary one only when its action is possible.
        cancelButton.isEnabled = true
        tertiaryButton.isEnabled = true
        primaryButton.isEnabled = primaryActionEnabled
        refreshButton.isEnabled = true
        secondaryButton.isEnabled = true
    }

    /**
     * Hides the main view instead of dismissing it, so the dialog, its job and its listener stay
     * alive until the save finishes or a dialog button ends it. Retry calls this method again with
     * the same arguments, which opens a fresh progress dialog and replaces disposable.
     */
    fun saveNumbers(number: String, prefixList: ArrayList<String>) {
        var saveDialog: FloatingDialog? = null
        var errorDialog: FloatingDialog? = null
        dialogView.visibility = View.GONE

        // On the progress dialog, cancel dismisses as manual (no listener call) and continue
        // dismisses as finished (listener called).
        saveDialog = showDialog(
            context.getString(R.string.please_wait_dialog_title),
            context.getString(R.string.please_wait_dialog_message),
            context.getString(R.string.generic_cancel_caps),
            { dismiss(true) },
            context.getString(R.string.generic_continue_caps),
            { dismiss(false) },
            showProgress = true
        )

        // replaces the progress dialog with an error dialog that allows a retry.
        fun showError(message: String) {
            // The progress dialog is closed first, so only the error dialog remains on screen.
            saveDialog?.dismiss()
            showDialog(
                context.getString(R.string.scan_save_dialog_error_title),
                message,
                context.getString(R.string.generic_retry_caps),
                { saveNumbers(number, prefixList) },
                context.getString(R.string.report_issue_caps),
                {
                    errorDialog?.dismiss()
                    openContactSupport()
                },
                context.getString(R.string.dialog_ok_caps),
                {
                    errorDialog?.dismiss()
                    dismiss(false)
                }
            )
        }

        // API call to save the number
        val model = UnsavedNumeberApiModel(prefixList, source, number)
        // The request runs on the io scheduler and delivers on the main thread, so the callbacks
        // below may touch views.
        val saveRequest = ApiClientManager.getInstance().apiService.saveNumbers(model)
            .subscribeOn(RxSchedulers.io)
            .observeOn(MainThreadScheduler.mainThread())

        // On the first emitted response, the progress dialog closes and the dialog finishes,
        // calling the listener. Errors are handled in doOnError, so the empty error handler in
        // subscribe only keeps RxJava from routing them to its global error handler.
        disposable = saveRequest.doOnNext {
            saveDialog?.dismiss()
            dismiss(false)
        }
            .doOnError { showError(it.message.orEmpty()) }
            .subscribe({}, {})
    }

    /**
     * Cancel in the confirm dialog dismisses as manual. Continue re-enables the buttons, with
     * isQuiet deciding whether the primary button comes back enabled. The quota-exceeded path
     * passes balanceCredit != 0, matching how the primary button is enabled there.
     */
    fun showCancelConfirm(isQuiet: Boolean) {
        // ask before closing; going back enables the buttons again.
        disableActions()

        showDialog(
            message = context.getString(R.string.scan_save_dialog_cancel_confirm_message),
            positiveButtonText = context.getString(R.string.generic_cancel_caps),
            positiveClickListener = { dismiss(true) },
            negativeButtonText = context.getString(R.string.generic_continue_caps),
            negativeClickListener = { enableActions(isQuiet) }
        )
    }

    // region binding functions

    fun bindData(cachedData: ContactExtractionData?) {
        // Number of detected phone numbers, or 0 when the data or its number list is null.
        val hasLinksToSave = cachedData?.phoneNumbers?.size ?: 0

        // Three layouts follow: enough quota, quota short of the count, and no numbers (null data,
        // or processing still running).
        if (cachedData != null && hasLinksToSave != 0) {
            val availableQuota = cachedData.balanceCredit
            // Example: 5 numbers with a balance of 3 takes this branch. The message reports 2 over
            // quota, the primary button offers to save 3, and saving sends the first 3. With a
            // balance of 0 the primary button is disabled.
            if (availableQuota < hasLinksToSave) {
                if (trackAnalytics) {
                    // log analytics on what events are generated.
                    ContactExtractionStore.setQuotaStatus(ContactQuotaStatus.EXCEEDED)
                }
                refreshButton.visibility = View.VISIBLE
                numberStatusText.visibility = View.VISIBLE
                numberStatusText.text =
                    context.getString(R.string.scan_save_dialog_contact_available, hasLinksToSave)
                messageText.visibility = View.VISIBLE
                messageText.text = context.getString(
                    R.string.contact_extraction_popup_quota_exceeded,
                    hasLinksToSave - availableQuota
                )
                progressBar.visibility = View.GONE
                messageText.gravity = Gravity.START
                updateEditState(cachedData)

                // Configured after updateEditState, so in this branch the cancel action replaces
                // any upgrade text and click that updateEditState gave the tertiary button.
                tertiaryButton.visibility = View.VISIBLE
                tertiaryButton.text = context.getString(R.string.scan_save_dialog_cancel)
                tertiaryButton.setOnClickListener {
                    showCancelConfirm(cachedData.balanceCredit != 0)
                }

                // even on a quota exceeded status, allow user to save what the quota covers.
                primaryButton.visibility = View.VISIBLE
                primaryButton.text = context.getString(
                    R.string.quota_freemium_exceeded_save_available,
                    availableQuota
                )
                primaryButton.isEnabled = availableQuota != 0
                primaryButton.setOnClickListener {
                    // take keeps the first availableQuota numbers in list order. Each is sent
                    // through toString.
                    saveNumbers(numberInput.text.trim().toString(), ArrayList(cachedData.phoneNumbers.take(availableQuota).map { it.toString() }))
                }

                secondaryButton.visibility = View.VISIBLE
                secondaryButton.text = context.getString(R.string.contact_support_caps)
                secondaryButton.setOnClickListener {
                    openContactSupport()
                }

                // In this branch the cancel button is reused as an upgrade button.
                cancelButton.text = context.getString(R.string.scan_last_upgrade_button_title)
                cancelButton.setOnClickListener {
                    openUpgradeScreen()
                }

                quotaExceededView.visibility = View.VISIBLE
            } else {
                if (trackAnalytics) {
                    ContactExtractionStore.setQuotaStatus(ContactQuotaStatus.OK)
                }
                refreshButton.visibility = View.VISIBLE
                numberStatusText.visibility = View.VISIBLE
                numberStatusText.text =
                    context.getString(R.string.scan_save_dialog_contact_available, hasLinksToSave)
                progressBar.visibility = View.GONE
                messageText.visibility = View.GONE
                messageText.gravity = Gravity.START
                messageText.text = null
                // Here the tertiary button is left as updateEditState set it: an upgrade button
                // when custom prefixes are unavailable, hidden otherwise.
                updateEditState(cachedData)

                primaryButton.visibility = View.VISIBLE
                primaryButton.text = context.getString(R.string.scan_save_dialog_save_all)
                // Set explicitly because bindData runs for every store value, and an earlier
                // quota-exceeded bind may have disabled it.
                primaryButton.isEnabled = true
                primaryButton.setOnClickListener {
                    saveNumbers(numberInput.text.trim().toString(), ArrayList(cachedData.phoneNumbers.map { it.toString() }))
                }

                secondaryButton.visibility = View.VISIBLE
                secondaryButton.text = context.getString(R.string.scan_save_dialog_cancel)
                secondaryButton.setOnClickListener {
                    showCancelConfirm(true)
                }

                quotaExceededView.visibility = View.GONE
            }
        } else {
            // Only null data is logged. An empty number list is treated as a normal no-detection
            // case.
            if (cachedData == null) {
                Logger.error(TAG, "data is null!")
            }
            if (trackAnalytics) {
                ContactExtractionStore.setQuotaStatus(ContactQuotaStatus.NO_DETECTION)
            }
            quotaExceededView.visibility = View.GONE
            refreshButton.visibility = View.GONE
            numberStatusText.visibility = View.VISIBLE
            messageText.visibility = View.VISIBLE
            prefixContainer.visibility = View.GONE

            // screenshots taken but not all of them processed yet.
            val isProcessing = cachedData != null && cachedData.screenShotCount > 0 &&
                cachedData.screenShotCount != cachedData.extractApiCallCount

            // turn on the processing if the processing of screenshot is going on
            if (isProcessing) {
                progressBar.visibility = View.VISIBLE
                numberStatusText.text = context.getString(R.string.scan_save_dialog_processing_title)
                messageText.text = context.getString(R.string.contact_extraction_popup_processing)
                messageText.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                secondaryButton.visibility = View.GONE
            } else {
                progressBar.visibility = View.GONE
                numberStatusText.text = context.getString(R.string.no_contact_detected)
                messageText.text = context.getString(R.string.scan_save_dialog_no_contact_message)
                messageText.gravity = Gravity.START
                secondaryButton.visibility = View.VISIBLE
            }

            // The listener is cleared so that a cancel action from an earlier bind cannot survive
            // here.
            tertiaryButton.visibility = View.GONE
            tertiaryButton.setOnClickListener(null)

            primaryButton.visibility = View.VISIBLE
            primaryButton.isEnabled = true
            primaryButton.text = context.getString(R.string.dialog_ok_caps)
            primaryButton.setOnClickListener {
                dismiss(false)
            }

            secondaryButton.text = context.getString(R.string.contact_support_caps)
            secondaryButton.setOnClickListener {
                openContactSupport()
            }
        }
    }

    /**
     * Starts the contact details screen with a fixed user id extra and a chat label, then finishes
     * this dialog. If startActivity throws, the error is logged and the dialog stays open.
     */
    fun openContactSupport() {
        try {
            val context = context
            val intent = Intent(context, NextGenContactDetailsView::class.java)
            intent.putExtra("iContact:user_iuid", "f56vnblgw0000w1wdusr")
            intent.putExtra("default_card_label", "chat")
            // NEW_TASK is required because the context passed in need not be an Activity.
            // CLEAR_TASK also clears the activities already in that task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)

            dismiss(false)
        } catch (e: Exception) {
            AppLogger.logError(e, "openContactSupport exception: ", TAG)
        }
    }

    /**
     * Opens the upgrade plans screen, tagged with caller_id "scan_save", then finishes this
     * dialog. If starting the activity fails, the dialog stays open.
     */
    fun openUpgradeScreen() {
        try {
            val context = context
            val intent = Intent(context, UpgradePlans::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("caller_id", "scan_save")

            context.startActivity(intent)
            dismiss(false)
        } catch (e: Exception) {
            AppLogger.logError(e, "openUpgradeScreen exception: ", TAG)
        }
    }

    /**
     * Loads the recently used prefixes and makes sure "Contact" is among them.
     */
    fun loadContactTypes() {
        // Cleared first so that repeated calls do not duplicate prefixes.
        contactTypes.clear()

        // load the recent typed contacts from prefernece
        val lastUsedPrefixList = appPrefs.getScanSaveRecentList()
        // Example: a saved list ["Home", "Work"] becomes ["Home", "Work", "Contact"]. "Contact" is
        // appended at the end, so it is joined last into the input.
        if (lastUsedPrefixList.isEmpty() ||
            !lastUsedPrefixList.contains("Contact")) {
            val number = "Contact"
            lastUsedPrefixList.add(number)
        }
        contactTypes.addAll(lastUsedPrefixList)
    }

    /**
     * Sets up the prefix input depending on whether custom prefixes are allowed or need an upgrade.
     */
    fun updateEditState(data: ContactExtractionData) {
        if (!data.isCustomPrefixFeatureAllowed) {
            // hide the edit container and ensure default: Contact is displayed.
            prefixContainer.visibility = View.GONE

            detailsButton.visibility = View.GONE
            detailsButton.setOnClickListener(null)

            tertiaryButton.visibility = View.VISIBLE
            tertiaryButton.setOnClickListener { openUpgradeScreen() }
            tertiaryButton.text = context.getString(R.string.scan_last_upgrade_button_title)

            // A disabled input keeps "Contact", because the constructor's final setText only
            // overwrites enabled inputs.
            numberInput.isEnabled = false
            numberInput.setText("Contact")
            editContainer.isEnabled = false
        } else if (data.isCustomPrefixRequiresUpgrade) {
            prefixContainer.visibility = View.VISIBLE
            detailsButton.visibility = View.VISIBLE

            val color = ContextCompat.getColor(context, R.color.text_tertiary)

            detailsButton.setOnClickListener { openUpgradeScreen() }

            tertiaryButton.visibility = View.VISIBLE
            tertiaryButton.setOnClickListener { openUpgradeScreen() }
            tertiaryButton.text = context.getString(R.string.scan_last_upgrade_button_title)

            // set the defaults
            numberInput.setText("Contact")
            numberInput.isEnabled = false
            editContainer.isEnabled = false

            // The tertiary text colour tints both the input line and the icon, marking them as
            // locked.
            numberInput.backgroundTintList = ColorStateList.valueOf(color)
            prefixIcon.imageTintList = ColorStateList.valueOf(color)
        }
        else {
            prefixContainer.visibility = View.VISIBLE

            detailsButton.visibility = View.GONE
            detailsButton.setOnClickListener(null)
            // we allow the user to edit the prefix
            tertiaryButton.visibility = View.GONE
            tertiaryButton.setOnClickListener(null)
            tertiaryButton.text = null

            numberInput.isEnabled = true
            editContainer.isEnabled = true

            val color = ContextCompat.getColor(context, R.color.colorPrimary)
            numberInput.backgroundTintList = ColorStateList.valueOf(color)
            prefixIcon.imageTintList = ColorStateList.valueOf(color)
        }
        // When an upgrade is required, tapping the row opens upgrade plans. Otherwise it reveals
        // the prefix only if the feature is allowed.
        toggleRow.setOnClickListener {
            if (data.isCustomPrefixRequiresUpgrade) {
                openUpgradeScreen()
            } else if (data.isCustomPrefixFeatureAllowed) {
                prefixContainer.visibility = View.VISIBLE
                tertiaryButton.visibility = View.GONE
            }
        }

        editContainer.setOnClickListener {
            openUpgradeScreen()
        }
    }

    // endregion

    // region show the dialog

    fun show() {

        // Returns early so the same root view is never added to the window twice.
        if (isShowing) {
            return
        }
        try {
            if (windowManager != null) {
                val layoutType =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    else WindowManager.LayoutParams.TYPE_PHONE

                // FLAG_NOT_TOUCH_MODAL passes touches outside the window's bounds to the windows
                // behind it.
                val flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL

                val params = WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    layoutType,
                    flags,
                    PixelFormat.TRANSLUCENT
                )
                params.gravity = Gravity.CENTER
                windowManager.addView(rootContainer, params)
            } else {
                fragmentManager?.let {
                    floatingDialog = ViewHostFragment(dialogView, null)
                    floatingDialog?.show(it, "scan_save_floating")
                }
                    ?: Logger.error(
                        TAG,
                        "either window manager or fragment manager needs to be set to show the dialog"
                    )
            }
            // Stays false if addView or show threw, so a later show can try again.
            isShowing = windowManager != null || fragmentManager != null
        } catch (e: Exception) {
            AppLogger.logError(e, "exception while showing the dialog: ", TAG)
        }
    }


    /**
     * Builds a FloatingDialog for whichever host exists, preferring the window manager. Button
     * clicks go through DialogButtonActions, which receives the ref holder before the dialog
     * inside it is created. Returns null, and leaves the main buttons enabled, when neither
     * manager is set.
     */
    fun showDialog(
        title: String? = null, message: String, positiveButtonText: String,
        positiveClickListener: () -> Unit, negativeButtonText: String?,
        negativeClickListener: () -> Unit, neutralButtonText: String? = null,
        neutralClickListener: () -> Unit = {}, showProgress: Boolean = false
    ): FloatingDialog? {

        val saveDialog = ObjectRef<FloatingDialog?>()
        val context = context
        var dialogBuilder: DialogBuilder? = null

        if (windowManager != null) {
            dialogBuilder = DialogBuilder(context, windowManager = windowManager)
        } else if (fragmentManager != null) {
            dialogBuilder = DialogBuilder(context, fragmentManager = fragmentManager)
        }

            dialogBuilder?.let {
                it.title = title
                it.message = message
                it.positiveButtonText = positiveButtonText

                it.negativeButtonText = negativeButtonText
                it.neutralButtonText = neutralButtonText

                it.showProgressbar = showProgress

                val buttonActions = DialogButtonActions(saveDialog, this, positiveClickListener, negativeClickListener, neutralClickListener)
                it.listener = buttonActions
                saveDialog.element = FloatingDialog(
                    it.context,
                    it.windowManager,
                    it.fragmentManager,
                    it.title,
                    it.message,
                    it.positiveButtonText,
                    it.negativeButtonText,
                    it.neutralButtonText,
                    it.showProgressbar,
                    it.listener
                )
            }

        // The main view's buttons are disabled only when a dialog is actually shown.
        if (saveDialog.element != null) {
            disableActions()
            saveDialog.element?.show()
        }
        return saveDialog.element
    }

    companion object {

        /**
         * Log tag used by every log call in this class.
         */
        const val TAG = "ScanSaveDialog"

    }
}
