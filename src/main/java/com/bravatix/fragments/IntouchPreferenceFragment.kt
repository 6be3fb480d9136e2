/*
 * Builds a settings screen from a preference XML resource and binds each entry to stored values
 * and to listener objects that mostly take this fragment plus an integer. Nearly all setup happens
 * in onCreateView. It inflates the preferences, seeds checkboxes and summaries from
 * AppPreferences, AccountDataStore and UserSettings, and removes or hides some entries. It also
 * registers a default-network callback and a coroutine that mirrors the MQTT state into a summary.
 * Permission and activity results update the matching checkboxes later. onResume fetches account
 * info, and onDestroyView queues a network-constrained settings-sync job and unregisters the
 * network callback.
 */
package com.bravatix.fragments

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.dialogs.SyncStatusSheet
import app.dialogs.ThemeSelectorDialog
import app.scheduling.MaintenanceTask
import app.network.ApiClientManager
import app.feed.query.CallLogDao
import app.feed.query.DatabaseProvider
import app.background.work.FcmKeyStatusHelper
import app.videocompression.ErrorLogger
import analytics.AnalyticsHelper
import ui.DialogUtils
import schedulers.RxSchedulers
import app.contacts.sync.ContactSyncManager
import app.dispatch2.DispatchRunnable
import com.bravatix.activities.UpgradePlans
import com.bravatix.models.SyncStatus
import com.bravatix.models.UserSettings
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.AppUtils
import com.bravatix.chat.mqttconnector.MqttClient
import com.bravatix.models.Document
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.ContactUtils
import com.bravatix.utils.AppConstants
import com.bravatix.workers.UserSettingsSyncWorker
import com.eltavik.helperclasses.AccountDataStore
import kotlinx.coroutines.launch
import net.BravaTix.BravaTix
import android.content.pm.PackageManager

/**
 * Settings screen: inflates the preference XML and wires each preference
 * to its summary and click/change handler.
 */
class IntouchPreferenceFragment : PreferenceFragmentCompat() {
    /**
     * Its summary is rewritten by updateConnectionOptions, both at view creation and whenever that
     * method is called again.
     */
    var networkPreference: Preference? = null
    /**
     * Its click listener is attached in updateConnectionOptions rather than in onCreateView, so it
     * is set again on every call.
     */
    var networkOptionsPreference: Preference? = null
    /**
     * Its summary follows MqttClient's state flow while the view is at least STARTED. Its click
     * listener is attached only if the flow setup did not throw.
     */
    @JvmField var mqttPreference: Preference? = null

    /**
     * Theme code read from "pref_app_theme", default 0. updateThemeSummary maps 0 to system
     * default, 1 to light and 2 to dark.
     */
    @JvmField var appTheme: Int = 0
    var appThemePreference: Preference? = null
    var storagePreference : Preference? = null
    /**
     * Summary comes from the stored measurement system. updateMeasurementSummary can refresh it
     * after the screen is built.
     */
    var measurementPreference: Preference? = null

    var appUtils: AppUtils? = null
    var accountHelper: AccountDataStore? = null
    /**
     * Captured from activity in onCreateView and used afterwards with !! in several places, so
     * those paths expect the fragment to be attached.
     */
    var hostActivity: FragmentActivity? = null
    var appPrefs: AppPreferences? = null
    var planPreference: Preference? = null

    /**
     * Kept only for developer accounts; otherwise onCreateView removes it from prefScreen.
     */
    var debugCategory: PreferenceCategory? = null
    var prefScreen: PreferenceScreen? = null
    /**
     * When set, its fragment's child FragmentManager hosts the sync status sheet after the
     * contacts permission is granted. When null, that sheet is skipped.
     */
    @JvmField var fragmentHolder: FragmentHolder<PreferenceHostFragment>? = null

    var pendingCount: Int = 0
    var apiClient: CallLogDao? = null
    /**
     * True only if the account store holds a string that parses as true (case-insensitive), or
     * after the 739 permission result is granted. A missing value reads as false.
     */
    var contactSyncAllowed: Boolean = false

    /**
     * Assigned at the start of onCreateView. updateConnectionOptions and onDestroyView touch it,
     * so calling either before the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var mConnectionManager: ConnectivityManager

    val analytics: AnalyticsHelper = AnalyticsHelper.getInstance()
    /**
     * Main-looper handler whose pending callbacks and messages are all cleared in onDestroyView.
     */
    val handler = Handler(Looper.getMainLooper())
    @JvmField
    val delayedRunner = MaintenanceTask(19)

    // ========== Lifecycle ==========

    override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
        // Only reads and logs the current measurement and locale values; the preferences
        // themselves are inflated later in onCreateView. Any exception here is printed and
        // swallowed, so logging can't block screen creation.
        try {
            val appPreference = AppPreferences.getInstance(context)
            // Falls back to "auto" when no measurement system has been stored, the same default
            // updateMeasurementSummary uses.
            val selectedMS = appPreference.preferences.getString(
                "com.bravatix.preferences.measurement_system",
                "auto"
            )
            val appLocaleMS = ContactUtils.getLocaleMeasurementSystem(requireContext())
            val appLocaleCountry = ContactUtils.getAppLocale(requireContext())?.country
            val appLocaleLng = ContactUtils.getAppLocale(requireContext())?.displayLanguage
            val langCode = appPreference.preferences.getString("com.bravatix.preferences.app_language", "default")

            AppLogger.info(
                "selectedMS: " + selectedMS + ", " +
                        "appLocaleMS: " + appLocaleMS + ", " +
                        "langCode: " + langCode + ", " +
                        "appLocaleCountry: " + appLocaleCountry + ", " +
                        "appLocaleLng: " + appLocaleLng
            )
        } catch (EX: Exception) {
            EX.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        // The superclass creates the list view first. The rest of this method fills and configures
        // it, then returns the same view.
        val onCreateView = super.onCreateView(inflater, viewGroup, bundle)

        mConnectionManager =
            requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        hostActivity = activity
        appUtils = AppUtils(hostActivity)
        accountHelper = AccountDataStore(hostActivity)

        val dbV2 = AppDatabaseV2.getInstance()
        this.apiClient = dbV2.locationDao

        val allowed: String? = accountHelper?.getStringValue("com.eltavik.account_manager.contact_sync_allowed")
        // Boolean.parseBoolean is true only for "true" in any case. Values like "1" or "yes" leave
        // contact sync disallowed.
        this.contactSyncAllowed = if (allowed != null) {
            java.lang.Boolean.parseBoolean(allowed)
        } else {
            false
        }

        // Theme
        appPrefs = AppPreferences(hostActivity)
        // appPrefs is assigned on the line above, so the !! here cannot see null.
        this.appTheme = appPrefs!!.preferences.getInt("pref_app_theme", 0)

        // Inflate root preferences
        addPreferencesFromResource(R.xml.settings_preferences)

        // The screen must be inflated before any findPreference call, otherwise every lookup below
        // returns null. A null screen is logged, and later steps that need it (removing the
        // contact-sync and debug entries) are skipped.
        prefScreen = findPreference<Preference>("com.bravatix.preferences.screen") as PreferenceScreen?
        if (prefScreen == null) {
            AppLogger.error("Debug PrefScreen is null")
        }

        // Network preference
        this.networkPreference = findPreference(getString(R.string.pref_key_network))
        this.mqttPreference = findPreference(getString(R.string.pref_key_mqtt))
        this.networkOptionsPreference = findPreference(getString(R.string.pref_key_network_options))
        val contactSyncPref: CheckBoxPreference?
        if (prefScreen != null) {
            // The contact sync checkbox is removed from its category whenever the screen, the
            // category and the checkbox all exist, so this screen never shows it.
            val pCatSync: PreferenceCategory? =
                findPreference<Preference>(getString(R.string.pref_key_category_sync)) as PreferenceCategory?
            contactSyncPref =
                findPreference<Preference>(getString(R.string.pref_key_contact_sync)) as CheckBoxPreference?
            if (contactSyncPref != null && pCatSync != null) {
                pCatSync.removePreference(contactSyncPref)
            }
        }

        // Plan preference
        this.planPreference = findPreference(getString(R.string.pref_key_plan))
        // A non-empty plan name gets the plan label and " • " in front; for a name P the summary
        // reads "<label_plan> • P". An empty name is left empty.
        var planName = UpgradePlans.getPlanName(hostActivity, accountHelper)
        if (!AppUtils.isEmpty(planName)) {
            planName = getString(R.string.label_plan) + " • " + planName
        }
        if (this.planPreference != null) {
            planPreference!!.setSummary(planName)
        }
        val enableSilentModePreference =
            findPreference<Preference>(getString(R.string.pref_key_silent_mode))
        if (enableSilentModePreference != null) {
            // Each listener gets this fragment and a distinct integer. The shared listener class
            // uses the integer to decide what the click does.
            enableSilentModePreference.setOnPreferenceClickListener(PreferenceActionListener(this, 20))
        }
        AppUtils2.initialize(
            hostActivity!!,
            AppUtils2.defaultConfig
        )
        val smsPermPref = findPreference<Preference>(getString(R.string.pref_key_sms_permission))
        if (smsPermPref != null) {
            smsPermPref.setOnPreferenceClickListener(PreferenceActionListener(this, 3))
        }
        // Called on every onCreateView with the source tag "settings".
        FcmKeyStatusHelper.startFcmRegistration("settings")

        // Find checkbox preferences
        val syncGroupNotifPref =
            findPreference<Preference>(getString(R.string.pref_key_sync_group_notifications)) as CheckBoxPreference?
        val syncNotificationSoundPref =
            findPreference<Preference>(getString(R.string.pref_key_sync_notification_sound)) as CheckBoxPreference?
        val callerIdPref = findPreference<Preference>(getString(R.string.pref_key_caller_id)) as CheckBoxPreference?
        val downloadOnWifiPref =
            findPreference<Preference>(getString(R.string.pref_key_download_photos_on_wifi)) as CheckBoxPreference?
        val mqttMarkAsSeenPref =
            findPreference<Preference>(getString(R.string.pref_key_mqtt_mark_as_seen)) as CheckBoxPreference?
        val offlineTesterModePref =
            findPreference<Preference>(getString(R.string.pref_key_offline_tester_mode)) as CheckBoxPreference?
        if (offlineTesterModePref != null) {
            // Initial state comes from the account store's crash-report flag; a null account
            // helper leaves the box unchecked.
            offlineTesterModePref.setChecked(accountHelper?.isCrashReport() ?: false)
        }
        if (offlineTesterModePref != null) {
            offlineTesterModePref.setOnPreferenceChangeListener(PreferenceActionListener(this, 4))
        }
        val cleanupContactsPref = findPreference<Preference>(getString(R.string.pref_key_cleanup_contacts))
        if (cleanupContactsPref != null) {
            cleanupContactsPref.setOnPreferenceClickListener(PreferenceActionListener(this, 5))
        }

        // String?.toBoolean() is true only for "true" ignoring case, so a missing key gives false.
        val isMarkAsSeenEnabled: Boolean = accountHelper?.getStringValue("display_only_phone_contacts").toBoolean()
        if (mqttMarkAsSeenPref != null) {
            mqttMarkAsSeenPref.setChecked(isMarkAsSeenEnabled)
        }
        if (mqttMarkAsSeenPref != null) {
            mqttMarkAsSeenPref.setOnPreferenceChangeListener(PreferenceActionListener(this, 6))
        }

        // When appPrefs is null the box starts unchecked.
        val isSyncGroupNotificationEnabled: Boolean = appPrefs?.isSyncGroupNotificationEnabled() ?: false
        if (syncGroupNotifPref != null) {
            syncGroupNotifPref.setChecked(isSyncGroupNotificationEnabled)
        }
        if (syncGroupNotifPref != null) {
            // Click listeners for the three checkable rows are built with the preference itself
            // and an index of 0, 1 or 2.
            syncGroupNotifPref.setOnPreferenceClickListener(CheckablePreferenceClickListener(this, syncGroupNotifPref, 0))
        }

        val isSyncNotificationSoundEnabled: Boolean = appPrefs?.isSyncNotificationSoundEnabled() ?: false
        if (syncNotificationSoundPref != null) {
            syncNotificationSoundPref.setChecked(isSyncNotificationSoundEnabled)
        }
        if (syncNotificationSoundPref != null) {
            syncNotificationSoundPref.setOnPreferenceClickListener(CheckablePreferenceClickListener(this, syncNotificationSoundPref, 1))
        }

        // Caller ID pref
        if (callerIdPref != null) {
            // Checked only when both the stored caller ID flag is on and the caller ID permission
            // is still held. A flag of true with the permission revoked shows the box unchecked.
            callerIdPref.setChecked((appPrefs?.isCallerIdEnabled() ?: false) && AppUtils.hasCallerIdPermission(hostActivity))
            callerIdPref.setOnPreferenceClickListener(CheckablePreferenceClickListener(this, callerIdPref, 2))
        }

        val wifiCallLogPermPref = findPreference<Preference>(getString(R.string.pref_key_wifi_call_log_permission))
        if (wifiCallLogPermPref != null) {
            wifiCallLogPermPref.setOnPreferenceClickListener(PreferenceActionListener(this, 14))
        }
        findPreference<Preference>(getString(R.string.pref_key_wifi_call_log))

        val wifiCallLogPref: PreferenceCategory? =
            findPreference<Preference>(getString(R.string.pref_key_category_wifi_call_log)) as PreferenceCategory?
        if (wifiCallLogPref != null) {
            // The whole Wi-Fi call log category is hidden rather than removed, so its preferences
            // still exist and can be found.
            wifiCallLogPref.setVisible(false)
        }

        // App theme
        appThemePreference = findPreference(getString(R.string.pref_key_app_theme))
        // appThemePreference must be looked up first, or the summary update does nothing. A stored
        // theme outside 0–2 makes this call throw.
        updateThemeSummary(appTheme)

        // After recreation the fragment manager restores the theme dialog without its listener.
        // Re-attaching it lets the dialog's dismissal reach this fragment again.
        val fragment = getChildFragmentManager().findFragmentByTag("app_theme_dialog")
        if (fragment != null && fragment is ThemeSelectorDialog) {
            fragment.dismissListener = themeDialogCallback
        }
        if (appThemePreference != null) {
            appThemePreference!!.setOnPreferenceClickListener(PreferenceActionListener(this, 12))
        }

        storagePreference = findPreference(getString(R.string.pref_key_storage))
        // The summary shows how much the downloaded documents take.
        val totalSize: String = DialogUtils.formatFileSize(Document.getBravaTixDocsPublicDirectory()?.let { AppUtils.getFolderSize(it) } ?: 0L)
        if (storagePreference != null) {
            storagePreference!!.setSummary(totalSize)
        }
        if (storagePreference != null) {
            storagePreference!!.setOnPreferenceClickListener(PreferenceActionListener(this, 8))
        }

        // Measurement pref
        measurementPreference = findPreference(getString(R.string.pref_key_measurement))
        updateMeasurementSummary()
        if (measurementPreference != null) {
            measurementPreference!!.setOnPreferenceClickListener(PreferenceActionListener(this, 16))
        }

        val issueReportPref = findPreference<Preference>(getString(R.string.pref_key_issue_report))
        if (issueReportPref != null) {
            // Runs a PreferenceFragmentTask on AsyncTask's background executor. This happens only
            // when the issue report entry exists.
            AsyncTask.execute(PreferenceFragmentTask(this, 0))
            issueReportPref.setOnPreferenceClickListener(PreferenceActionListener(this, 10))
        }

        // Download photos on WiFi pref
        val isDownloadPhotosOnWiFiEnabled: Boolean? =
            appPrefs?.preferences?.getBoolean("com.bravatix.preferences.download_photos_on_wifi", true)
        if (downloadOnWifiPref != null) {
            downloadOnWifiPref.setChecked(isDownloadPhotosOnWiFiEnabled ?: false)
        }
        if (downloadOnWifiPref != null) {
            downloadOnWifiPref.setOnPreferenceChangeListener(PreferenceActionListener(this, 7))
        }

        // Looked up through preferenceScreen and cast to PreferenceScreen, so a different
        // preference type under that key would throw ClassCastException.
        val rateLimitPref = preferenceScreen.findPreference<Preference>(getString(R.string.pref_key_rate_limit)) as PreferenceScreen?
        if (rateLimitPref != null) {
            // Title and summary are format strings filled with the app name.
            rateLimitPref.setTitle(getString(R.string.pref_rate_app_title, getString(R.string.app_name)))
            rateLimitPref.setSummary(getString(R.string.pref_rate_app_summary, getString(R.string.app_name)))
            rateLimitPref.setOnPreferenceClickListener(PreferenceActionListener(this, 21))
        }

        // App version; the mighty_market build shows a PRO prefix
        val deviceInfoPref = findPreference<Preference>(getString(R.string.pref_key_device_info)) as PreferenceScreen?
        if (deviceInfoPref != null) {
            // Builds of that flavor show "PRO " in front of the version name; all others show the
            // version name alone.
            if (AppConstants.flavor == "mighty_market") {
                deviceInfoPref.setSummary("PRO " + DialogUtils.getVersionName(hostActivity))
            } else {
                deviceInfoPref.setSummary(DialogUtils.getVersionName(hostActivity))
            }
            deviceInfoPref.setOnPreferenceClickListener(PreferenceActionListener(this, 22))
        }

        // About Build preference
        val aboutAppPref = findPreference<Preference>("com.bravatix.preferences.about.build")
        if (aboutAppPref != null) {
            // The version code is shown as its decimal string.
            aboutAppPref.setSummary(DialogUtils.getVersionCode(hostActivity).toString())
            aboutAppPref.setOnPreferenceClickListener(PreferenceActionListener(this, 23))
        }

        val submitFeedbackPref = findPreference<Preference>(getString(R.string.pref_key_submit_feedback)) as PreferenceScreen?
        if (submitFeedbackPref != null) {
            submitFeedbackPref.setOnPreferenceClickListener(PreferenceActionListener(this, 24))
        }

        // Display name preference
        val displayNamePref = findPreference<Preference>(getString(R.string.pref_key_display_name_order)) as CheckBoxPreference?
        val isDisplayNameLastNameFirstEnabled: Boolean? =
            appPrefs?.preferences?.getBoolean("com.bravatix.preferences.last_name_first", false)
        if (displayNamePref != null) {
            displayNamePref.setChecked(isDisplayNameLastNameFirstEnabled ?: false)
        }
        if (displayNamePref != null) {
            displayNamePref.setOnPreferenceChangeListener(PreferenceActionListener(this, 25))
        }

        // SMS credit and balance preference
        val smsTxBalance = findPreference<Preference>(getString(R.string.pref_key_sms_balance)) as PreferenceScreen?
        val purchaseCreditsPref = findPreference<Preference>(getString(R.string.pref_key_purchase_credits)) as PreferenceScreen?
        if (smsTxBalance != null) {
            // Shows the stored integer balance as a plain number, with no currency or unit
            // formatting.
            smsTxBalance.setSummary(AccountDataStore.instance.getIntValue("tx_balance").toString())
        }
        if (purchaseCreditsPref != null) {
            purchaseCreditsPref.setOnPreferenceClickListener(PreferenceActionListener(this, 11))
        }

        // Network option
        val aActiveNetwork = mConnectionManager.activeNetwork
        // With no active network, null capabilities are passed, and the summary is built from the
        // connectivity manager alone.
        updateConnectionOptions(if (aActiveNetwork != null) mConnectionManager.getNetworkCapabilities(aActiveNetwork) else null)

        // Listen for connectivity change
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // registerDefaultNetworkCallback exists only from API 24. On older devices no callback
            // is registered, and the unregister in onDestroyView then throws and is caught.
            mConnectionManager.registerDefaultNetworkCallback(networkCallback)
        }
        try {
            // Tied to the view lifecycle. Collection starts when the view reaches STARTED, is
            // cancelled when it stops, restarts on the next start, and ends when the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    MqttClient.getInstance().mqttState.collect { state ->
                        val currentActivity = hostActivity ?: return@collect
                        // Skips an update when the activity is gone or finishing or the fragment
                        // is detached, because setting a summary then would touch a dead UI.
                        if (currentActivity.isFinishing() || !isAdded) return@collect
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && currentActivity.isDestroyed()) return@collect
                        // Any state other than connected, connecting or failed is shown as
                        // "Disconnected".
                        mqttPreference?.setSummary(when (state) {
                            MqttClient.STATE_CONNECTED -> "Connected"
                            MqttClient.STATE_CONNECTING -> "Connecting"
                            MqttClient.STATE_FAILED -> "Failed"
                            else -> "Disconnected"
                        })
                    }
                }
            }

            // Inside the same try as the flow setup, so if launching the collector throws, the
            // MQTT entry gets no click listener.
            mqttPreference?.setOnPreferenceClickListener(PreferenceActionListener(this, 18))
        } catch (EX: Exception) {
            ErrorLogger.log(EX,"initMqttConnection exception: ")
        }

        val updateContactsPref = findPreference<Preference>(getString(R.string.pref_key_update_contacts)) as PreferenceScreen?
        if (updateContactsPref != null) {
            updateContactsPref.setOnPreferenceClickListener(PreferenceActionListener(this, 13))
        }

        val caseSharingPref = findPreference<Preference>(getString(R.string.pref_key_case_sharing)) as PreferenceScreen?
        if (caseSharingPref != null) {
            caseSharingPref.setOnPreferenceClickListener(PreferenceActionListener(this, 17))
        }

        val geoNotifPref = findPreference<Preference>(getString(R.string.pref_key_geo_notifications)) as PreferenceScreen?
        if (geoNotifPref != null) {
            geoNotifPref.setOnPreferenceClickListener(PreferenceActionListener(this, 15))
        }

        // Debug category
        this.debugCategory = findPreference<Preference>("com.bravatix.preferences.debug") as PreferenceCategory?
        val isDebuggingEnabledForAccount: Boolean = AccountDataStore.instance.isDeveloper()

        if (debugCategory != null) {
            val showConsolePreference = findPreference<Preference>("com.bravatix.preferences.debug.show_console")
            if (showConsolePreference != null) {
                showConsolePreference.setOnPreferenceClickListener(PreferenceActionListener(this, 0))
            }
            // Non-developer accounts lose the whole debug category. Developers keep it, along with
            // the console entry wired above.
            if (!isDebuggingEnabledForAccount && prefScreen != null && debugCategory != null) {
                prefScreen!!.removePreference(debugCategory!!)
            }
        }

        // Sync notification sound
        val syncNotificationSoundSyncPref = findPreference<Preference>(getString(R.string.pref_key_sync_notification_sound_sync))
        // A safe type check instead of a cast, so a non-checkbox preference under this key is
        // ignored rather than crashing.
        val silentModeSwitch = if (syncNotificationSoundSyncPref is CheckBoxPreference) syncNotificationSoundSyncPref else null
        // Initial state comes from UserSettings' "sync_notification_sound" value, not from
        // AppPreferences.
        silentModeSwitch?.setChecked(UserSettings.getInstance().getBooleanValue("sync_notification_sound"))
        if (silentModeSwitch != null) {
            silentModeSwitch.setOnPreferenceChangeListener(PreferenceActionListener(this, 1))
        }

        // SMS as app
        val smsAsBravaTixPref = findPreference<Preference>(getString(R.string.pref_key_sms_as_bravatix)) as CheckBoxPreference?
        if (smsAsBravaTixPref != null) {
            smsAsBravaTixPref.setChecked(UserSettings.getInstance().getBooleanValue("sms_app_as_bravatix"))
        }
        if (smsAsBravaTixPref != null) {
            smsAsBravaTixPref.setOnPreferenceChangeListener(PreferenceActionListener(this, 2))
        }

        // Background colour is set on the view returned by the superclass, which is then returned
        // as this fragment's view.
        onCreateView!!.setBackgroundColor(ContextCompat.getColor(hostActivity!!, R.color.unsaved_log_bg))

        return onCreateView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Each time the view is destroyed, a new one-time UserSettingsSyncWorker is queued. It
        // waits for a connected network and carries the common app worker tag.
        val workManager = WorkManager.getInstance(BravaTix.getAppContext())
        val workConstraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        workManager.enqueue(
            OneTimeWorkRequest.Builder(UserSettingsSyncWorker::class.java)
                .setConstraints(workConstraints)
                .addTag("com.bravatix.app_worker_common_tag")
                .build()
        )
        // Passing null removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null as Any?)
        try {
            // Unregistering a callback that was never registered throws, as on devices below API
            // 24. The catch keeps view teardown going.
            mConnectionManager.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ========== Permissions ==========

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        try {
            // The generic rationale is the default for every request code; only the caller ID
            // branch replaces it.
            var message: String = getString(R.string.permission_rationale_generic, getString(R.string.app_name))
            when (requestCode) {
                // Caller ID permission
                198 -> {
                    message = getString(R.string.permission_rationale_caller_id, getString(R.string.app_name))
                    // An empty result array means the request was interrupted. The result must be non-empty
                    // and granted before the permission counts as granted.
                    if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Permission granted but overlay drawing not allowed: a dialog asks for
                        // overlay access and the checkbox is left as it is. Overlay already
                        // allowed: caller ID is enabled and the box is checked.
                        if (!Settings.canDrawOverlays(requireContext())) {
                            AnalyticsHelper.sendEvent("settings", "caller_id_option_click_intouch_pref", null, null)
                            val spanned: Spanned = Html.fromHtml(getString(R.string.permission_overlay_caller_id, getString(R.string.app_name)))
                            // OK and Not now each get an OverlayDialogClickListener, with index 0
                            // and 1 respectively.
                            AppUtils.showDialog(
                                hostActivity, null, spanned,
                                BravaTix.getAppContext().getString(R.string.OK), OverlayDialogClickListener(this, 0),
                                BravaTix.getAppContext().getString(R.string.label_not_now), OverlayDialogClickListener(this, 1),
                                false, null, true
                            )
                        } else {
                            AnalyticsHelper.sendEvent("settings", "caller_id_option_click", null, null)
                            appPrefs?.setCallerIdEnabled(true)
                            val preference = findPreference<Preference>(getString(R.string.pref_key_caller_id))
                            val callerIdPref = if (preference is CheckBoxPreference) preference else null
                            callerIdPref?.setChecked(true)
                        }
                    } else {
                        // A denied or interrupted request unchecks the box but leaves the stored
                        // caller ID flag unchanged.
                        AnalyticsHelper.sendEvent("settings", "caller_id_option_click", null, null)
                        val preference = findPreference<Preference>(getString(R.string.pref_key_caller_id))
                        val callerIdPref = if (preference is CheckBoxPreference) preference else null
                        callerIdPref?.setChecked(false)
                    }
                }
                // Contacts permission for contact sync
                739 -> {
                    // On a grant, both the field and the account store record that contact sync is
                    // allowed. On a denial the box just reflects the earlier value.
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        contactSyncAllowed = true
                        val b2 = accountHelper
                        b2?.setBooleanValue("com.eltavik.account_manager.contact_sync_allowed", true)
                    }
                    val preference2 = findPreference<Preference>(getString(R.string.pref_key_contact_sync))
                    val contactSyncPreference = if (preference2 is CheckBoxPreference) preference2 else null
                    contactSyncPreference?.setChecked(contactSyncAllowed)
                }
                else -> {
                    // Request code 740 is handled here; a denied 740 request and any other code
                    // change nothing in this block.
                    if (requestCode == 740 && grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        val preference = findPreference<Preference>(getString(R.string.pref_key_contact_sync))
                        val contactSyncPref = if (preference is CheckBoxPreference) preference else null
                        // The checkbox is checked only if it is currently unchecked. The contacts
                        // sync below starts either way.
                        if (contactSyncPref != null && !contactSyncPref.isChecked) {
                            contactSyncPref.setChecked(true)
                        }
                        AppUtils.startContactsSync(requireContext(), "settings")
                        val accountStore = accountHelper
                        // The sync manager's current status is preferred; the account store is
                        // used only when the manager has none.
                        var syncStatus = ContactSyncManager.syncStatus
                        if (syncStatus == null) {
                            syncStatus = SyncStatus.fromAccountManager(accountStore!!, null)
                        }
                        // The sheet is shown only when a holder is attached and a status exists.
                        if (fragmentHolder != null && syncStatus != null) {
                            SyncStatusSheet.showSyncStatus(fragmentHolder!!.fragment.childFragmentManager)
                        }
                    }
                }
            }
            // Runs after every branch, with the permissions from this result and whichever message
            // was chosen above.
            AppUtils2.showPermissionRationale(permissions, message, hostActivity!!, null, null)
        } catch (EX: Exception) {
            // Any exception above, including a failed !! on hostActivity or accountHelper, is
            // logged and reported instead of crashing the result callback.
            AppLogger.error("Exception while trying to check phone read permission .")
            AppUtils.reportException(accountHelper, EX)
        }
    }

    // ========== Activity Result ==========

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only request code 738 is handled. The overlay result is passed on with a
        // CallerIdOptionCallback using index 2.
        if (requestCode == 738) {
            try {
                AppUtils.onOverlayPermissionResult(activity, CallerIdOptionCallback(this, 2))
            } catch (EX: Exception) {
                EX.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (planPreference != null) {
            // Reattached on every resume, replacing the listener from the previous resume.
            planPreference!!.setOnPreferenceClickListener(PreferenceActionListener(this, 19))
        }

        try {
            // Account info is requested on the IO scheduler and delivered to ResponseObserver on
            // the main thread. Only exceptions thrown while building the call reach the catch
            // below.
            ApiClientManager.getInstance().apiService.getAccountInfo(null)
                .subscribeOn(RxSchedulers.io)
                .observeOn(RxSchedulers.mainThread)
                .subscribe(ResponseObserver(this, 2))
        } catch (EX: Exception) {
            AppLogger.error("getAccountInfo: Crash! Reason: " + EX.message)
            AppUtils.logException(EX, null, "Error while processing notification from MQTT.")
        }
    }

    // ========== Network ==========

    val networkCallback = NetworkStateCallback(this)

    /**
     * Refreshes the network summary from the given capabilities, which may be null, and wires the
     * network options entry. Errors are logged and do not propagate.
     */
    fun updateConnectionOptions(networkCapabilities: NetworkCapabilities?) {
        try {
            networkPreference?.setSummary(AppUtils.getConnectionSummary(mConnectionManager, networkCapabilities))
            val callback = CallerIdOptionCallback(this, 0)
            val mainHandler = Handler(Looper.getMainLooper())
            // Each call starts a new thread. Its runnable gets a main-looper handler and a
            // CallerIdOptionCallback with index 0, so results can be handed back to the main
            // thread.
            Thread(DispatchRunnable(28, mainHandler, callback)).start()
            if (networkOptionsPreference != null) {
                networkOptionsPreference!!.setOnPreferenceClickListener(PreferenceActionListener(this, 9))
            }
        } catch (EX: Exception) {
            ErrorLogger.log(EX, "initConnectivityOptions exception: ")
        }
    }

    // ========== Appearance ==========

    fun updateThemeSummary(theme: Int) {
        if (appThemePreference != null) {
            // Only codes 0, 1 and 2 are accepted. A code such as 3 throws IllegalArgumentException
            // instead of showing a summary.
            appThemePreference!!.setSummary(
                when (theme) {
                    1 -> getString(R.string.theme_light)
                    2 -> getString(R.string.theme_dark)
                    0 -> getString(R.string.theme_system_default)
                    else -> throw IllegalArgumentException("Invalid app theme")
                }
            )
        }
    }

    fun updateMeasurementSummary() {
        // Reads the stored value on every call, so calling this after the value changes keeps the
        // summary current.
        val appPreference = AppPreferences.getInstance(context)
        val selectedMS = appPreference.preferences.getString(
            "com.bravatix.preferences.measurement_system", "auto")

        // "auto" and "imperial" get their own summaries. Any other stored value, such as "metric"
        // or an unknown string, shows the metric summary.
        if (selectedMS == "auto") {
            measurementPreference?.setSummary(getString(R.string.measurement_auto))
        } else if (selectedMS == "imperial") {
            measurementPreference?.setSummary(getString(R.string.measurement_imperial))
        } else {
            measurementPreference?.setSummary(getString(R.string.measurement_metric))
        }
    }

    /**
     * Assigned when the fragment is constructed, so it already exists when onCreateView
     * re-attaches it to a restored theme dialog.
     */
    val themeDialogCallback = ThemeDismissListener(this)

}
