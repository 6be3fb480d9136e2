/*
 * Routes clicks and value changes from the settings screen to their effects, using one integer
 * action code per preference to pick the branch. onPreferenceChange stores each new value, usually
 * through the fragment's appPrefs, UserSettings or accountHelper, then returns true to accept it.
 * onPreferenceClick launches activities, dialogs, sheets, background threads or permission
 * requests. State shared with the screen is reached only through the fragment: appPrefs,
 * accountHelper, handler, delayedRunner, pendingCount and debugCategory. Each method sends codes
 * it does not list to its else branch, so a code meant for one method reaches the fallback of the
 * other.
 */
package com.bravatix.fragments

import android.Manifest
import android.accounts.Account
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.Preference
import analytics.AnalyticsHelper
import app.attachment.DialogDismissListener
import com.bravatix.activities.AccountSettingsActivity
import com.bravatix.activities.EditMessageBusinessCardActivity
import com.bravatix.activities.ManageLocalStorageActivity
import com.bravatix.activities.SyncableAccountsActivity
import com.bravatix.activities.UpgradePlans
import com.bravatix.chat.mqttconnector.MqttClient
import com.bravatix.debug.DebugViewActivity
import com.bravatix.models.SyncStatus
import com.bravatix.models.UserSettings
import com.bravatix.onboarding.OnBoardingActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.ContactUtils
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.PermissionRequestListener
import com.eltavik.helperclasses.AccountDataStore
import app.dialogs.MeasurementDialogFragment
import app.dialogs.SyncStatusSheet
import app.dialogs.ThemeSelectorDialog
import app.dispatch2.DispatchRunnable
import ui.DialogUtils
import app.attachments.LanguageSelectionDialog
import app.debug.listeners.ActionRunnable
import app.videocompression.ErrorLogger
import net.BravaTix.BravaTix
import net.eltavik.otheractivities.CommonWebViewActivity
import app.contacts.sync.ContactSyncManager
import tracking.EventTracker
import app.worker.DispatchThread

/**
 * action is fixed for the life of the instance, so each preference needs its own listener. One
 * instance can serve as both the click and the change listener for the same preference.
 */
class PreferenceActionListener(
    val fragment: IntouchPreferenceFragment,
    val action: Int
) : Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * Every branch returns true, so the preference framework accepts and persists each new value,
     * even when storing it here failed.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        when (action) {
            // Sync notification sound
            1 -> {
                // toString().toBoolean() is true only for "true", ignoring case, so any other
                // value becomes false.
                val isChecked = newValue.toString().toBoolean()
                UserSettings.getInstance()
                    .setBooleanValue("sync_notification_sound", isChecked)
                // The setting is stored first. ActionRunnable then runs on AsyncTask's shared
                // serial executor, off the main thread.
                android.os.AsyncTask.execute(ActionRunnable(isChecked, fragment))
                return true
            }
            // SMS app as default
            2 -> {
                // The flag is saved to UserSettings before the background task starts.
                UserSettings.getInstance()
                    .setBooleanValue("sms_app_as_bravatix", newValue.toString().toBoolean())
                // TaskRunnable with code 5 receives the raw newValue, not the parsed boolean.
                android.os.AsyncTask.execute(
                    TaskRunnable(5, newValue, fragment)
                )
                return true
            }
            // Crash reports
            4 -> {
                try {
                    val isCrashReportEnabled = newValue.toString().toBoolean()
                    // When accountHelper is null, the crash-report setting is skipped, but the
                    // remaining steps still run.
                    fragment.accountHelper?.setCrashReport(isCrashReportEnabled)

                    if (
                        fragment.requireActivity() != null &&
                        fragment.isAdded
                    ) {
                        val applicationContext = fragment.requireActivity()?.applicationContext
                        // Crash reporting is reinitialized only when the fragment is attached and
                        // the application context is the app's own Application subclass.
                        if (applicationContext is BravaTix) {
                            applicationContext.initCrashlytics()
                        }
                    }
                    fragment.appPrefs?.setSettingsDirtyState(true)
                } catch (e: Exception) {
                    // requireActivity throws IllegalStateException when the fragment is detached.
                    // That and any other failure are printed, and the change is still accepted.
                    e.printStackTrace()
                }
                return true
            }
            // Show only contacts with phone numbers
            6 -> {
                AppLogger.log("displayWithPhoneOnly $newValue")
                // The contact book refresh flag is set before the try, so it stays set even if the
                // later steps throw.
                fragment.accountHelper?.setRefreshContactbook(true)
                try {
                    val accountHelper: AccountDataStore? = fragment.accountHelper
                    if (accountHelper != null) {
                        val isDisplayPhoneContactsOnly = newValue.toString().toBoolean()
                        // AccountManager user data holds only strings, so the flag is stored as
                        // the text "true" or "false".
                        val userData: String = if (isDisplayPhoneContactsOnly) "true" else "false"
                        val account: Account? = accountHelper.account
                        // With no account, nothing is written to AccountManager, but the broadcast
                        // below is still sent.
                        if (account != null) {
                            accountHelper.accountManager.setUserData(
                                accountHelper.account,
                                "display_only_phone_contacts",
                                userData
                            )
                            AppLogger.log("setPhoneOnlyContactsSetting: isUploaded: ")
                        }
                    }
                    // A local broadcast notifies in-process receivers that display options
                    // changed. It is sent whether or not the account data was written.
                    val intent = Intent("com.bravatix.intent.display_options_updated")
                    val localBroadcastManager: LocalBroadcastManager =
                        LocalBroadcastManager.getInstance(fragment.requireContext())
                    localBroadcastManager.sendBroadcast(intent)
                    fragment.appPrefs?.setSettingsDirtyState(true)
                } catch (e: Exception) {
                    AppLogger.logError("Exception while setting preference for showing contacts with phone only" + e.message)
                }
                return true
            }
            // Download photos only on Wi-Fi
            7 -> {
                // Defaults to false, so a value that is not a Boolean stores false instead of
                // failing. Because this branch casts rather than parsing, a String "true" would
                // also store false.
                var isDownloadOnlyOnWifi = false
                try {
                    isDownloadOnlyOnWifi = newValue as Boolean
                } catch (e: ClassCastException) {
                    AppLogger.logError("ClassCastException " + e.message)
                } catch (e: Exception) {
                    AppLogger.logError("Exception " + e.message)
                }
                // The value is written under the download_photos_on_wifi key, and then settings
                // are marked dirty.
                fragment.appPrefs?.putBoolean(
                    "com.bravatix.preferences.download_photos_on_wifi",
                    isDownloadOnlyOnWifi
                )
                fragment.appPrefs?.setSettingsDirtyState(true)
                return true
            }
            // Last name first
            else -> {
                // This is the fallback for every change code not listed above, so any unknown code
                // also writes the last-name-first flag.
                fragment.appPrefs?.putBoolean(
                    "com.bravatix.preferences.last_name_first", newValue.toString().toBoolean()
                )
                fragment.appPrefs?.setSettingsDirtyState(true)
                return true
            }
        }
    }

    /**
     * Every branch returns true, so the click always counts as handled.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (action) {
            // Debug view
            0 -> {
                // The debug screen is started from the fragment with the hosting activity as its
                // context.
                fragment.startActivity(Intent(fragment.requireActivity(), DebugViewActivity::class.java))
                return true
            }
            // Sync now
            3 -> {

                AppLogger.log("SYNC: requesting, source: settings")

                // Sync is requested only when all contacts permissions are held. Otherwise the
                // permission path below runs and no sync is requested.
                if (AppUtils2.hasPermissions(fragment.requireActivity(), AppUtils2.contactPermissions)) {
                    AppUtils.requestSync(
                        fragment.requireContext(),
                        "settings"
                    )

                    val accountHelper = fragment.accountHelper
                    var syncStatus = ContactSyncManager.syncStatus

                    //If not sync task running, get the last sync status
                    if (syncStatus == null) {
                        // Precondition: fragment.accountHelper must be set here, or the !! throws
                        // NullPointerException.
                        syncStatus = SyncStatus.fromAccountManager(accountHelper!!, null)
                    }

                    val fragmentHolder = fragment.fragmentHolder
                    // The sheet appears only when the fragment has a fragmentHolder and some
                    // status, live or stored, was found.
                    if (fragmentHolder != null && syncStatus != null) {
                        // The sheet is shown in the host fragment that holds this settings screen.
                        SyncStatusSheet.showSyncStatus(fragmentHolder.fragment.childFragmentManager)
                    }
                } else {
                    val activity = fragment.requireActivity()

                    // If the system says a rationale is due for any of the three contacts
                    // permissions, an explanation dialog is shown first. Otherwise the permissions
                    // are requested directly.
                    if (
                        ActivityCompat.shouldShowRequestPermissionRationale(
                            activity,
                            Manifest.permission.READ_CONTACTS
                        )
                        || ActivityCompat.shouldShowRequestPermissionRationale(
                            activity,
                            Manifest.permission.WRITE_CONTACTS
                        )
                        || ActivityCompat.shouldShowRequestPermissionRationale(
                            activity,
                            Manifest.permission.GET_ACCOUNTS
                        )
                    ) {
                        DialogUtils.showPermissionDialog(
                            activity,
                            null,
                            activity.getString(
                                R.string.contacts_permission_rationale,
                                activity.getString(R.string.app_name)
                            ),
                            PermissionRequestListener(
                                fragment,
                                activity,
                                740
                            )
                        )
                    } else {
                        // Both paths use request code 740, so the permission result comes back
                        // under the same code whichever path asked.
                        fragment.requestPermissions(
                            AppUtils2.contactPermissions,
                            740
                        )
                    }
                }
                return true
            }
            // Linked accounts
            5 -> {
                fragment.startActivity(
                    Intent(
                        fragment.requireActivity(),
                        SyncableAccountsActivity::class.java
                    )
                )
                return true
            }
            // Language
            8 -> {
                // Show the language selection dialog
                val dialog = LanguageSelectionDialog()
                // Shown through the fragment's childFragmentManager, so the sheet belongs to the
                // settings fragment rather than the activity.
                dialog.show(fragment.childFragmentManager, "language_bottom_sheet")
                return true
            }
            9 -> {
                // CallerIdOptionCallback with code 1 goes to DispatchRunnable code 28 on a new
                // thread. A Handler bound to the main looper is passed along so work can be posted
                // back to the UI thread.
                val callback = CallerIdOptionCallback(fragment, 1)
                val handler = Handler(Looper.getMainLooper())
                Thread(DispatchRunnable(28, handler, callback)).start()
                return true
            }
            // Enable crash reports
            10 -> {
                // Shows a two-button dialog with the call_log_delete_confirm text.
                // PreferenceDialogClickListener code 2 receives the button events and
                // DialogDismissListener code 28 receives the dismissal.
                AppUtils.showTwoButtonDialog(
                    fragment.requireActivity(),
                    null, fragment.getString(R.string.call_log_delete_confirm),
                    PreferenceDialogClickListener(fragment, 2),
                    DialogDismissListener(28),
                    fragment.getString(R.string.confirm_delete),
                    fragment.getString(R.string.doc_action_cancel)
                )
                return true
            }
            // Update business card message
            11 -> {
                // The editor is started from the activity, and can_update_message is always true
                // from this screen.
                fragment.requireActivity().startActivity(
                    Intent(fragment.requireActivity(), EditMessageBusinessCardActivity::class.java).apply {
                        putExtra("can_update_message", true)
                    },
                )
                return true
            }
            // App theme
            12 -> {
                // Create the dialog instance
                val dialog = ThemeSelectorDialog()

                // Assign the callback
                dialog.dismissListener = fragment.themeDialogCallback

                // Show the dialog
                dialog.show(fragment.childFragmentManager, "app_theme_dialog")
                return true
            }
            // FAQ
            13 -> {
                AnalyticsHelper.sendEvent("settings", "faq_tap", null, null)
                // The faq_tap event is sent before the network check, so it is logged even when
                // nothing opens.
                val isNetworkAvailable = DialogUtils.isNetworkAvailable(
                    fragment.requireContext()
                )
                // With no network, only a snackbar is shown and the web view is not started.
                if (!isNetworkAvailable) {
                    AppUtils.showSnackbar(
                        fragment.view,
                        fragment.getString(R.string.msg_no_internet)
                    )
                    return true
                }

                // The web view receives the FAQ address, with POST and back navigation both turned
                // off.
                val intent = Intent(fragment.requireContext(), CommonWebViewActivity::class.java)
                intent.putExtra(
                    "com.eltavik.commonwebview.url_to_open",
                    "https://www.contactsapp.example/faq/android/"
                )
                intent.putExtra("com.eltavik.commonwebview.should_do_post", false)
                intent.putExtra("com.eltavik.commonwebview.should_navigate_back", false)
                fragment.startActivity(intent)
                return true
            }
            // Manage device storage
            14 -> {
                fragment.requireActivity().startActivity(
                    Intent(fragment.requireActivity(), ManageLocalStorageActivity::class.java),
                )
                return true
            }
            // Privacy policy
            15 -> {
                AnalyticsHelper.sendEvent("settings", "privacy_policy_tap", null, null)
                val context = fragment.requireContext()
                // The privacy policy address comes from string resources and is opened through
                // AppUtils.openWebPage.
                AppUtils.openWebPage(context, context.getString(R.string.privacy_policy_url), true, false)
                return true
            }
            // Measurement units
            16 -> {
                // Create the dialog instance
                val dialog = MeasurementDialogFragment()
                // contactFragment is assigned before show, so the dialog reports back through
                // CallerIdOptionCallback with code 3.
                dialog.contactFragment = CallerIdOptionCallback(fragment, 3)
                dialog.show(fragment.childFragmentManager, "measurement_dialog")
                return true
            }
            // Terms of service
            17 -> {
                AnalyticsHelper.sendEvent("settings", "tas_tap", null, null)
                val context = fragment.requireContext()
                AppUtils.openWebPage(context, context.getString(R.string.terms_of_service_url), true, false)
                return true
            }
            // Retry MQTT connection
            18 -> {
                // Only states 0 and 2 trigger a retry; any other value does nothing.
                val retryState = MqttClient.getInstance().mqttState.value

                when (retryState) {
                    0, 2 -> {
                        // Any pending delayedRunner is removed before reposting, so rapid taps
                        // leave a single run, 500 ms after the last tap.
                        fragment.handler.removeCallbacks(fragment.delayedRunner)
                        // setMqttConnecting receives true only for state 0; state 2 passes false.
                        MqttClient.getInstance().setMqttConnecting(retryState == 0)
                        fragment.handler.postDelayed(fragment.delayedRunner, 500)
                    }
                }

                return true
            }
            // Upgrade plans
            19 -> {
                // DispatchThread code 3 starts in the background before the upgrade click is
                // tracked and UpgradePlans opens with caller_id set to "settings".
                DispatchThread(fragment, 3).start()
                EventTracker.onUpgradeClick(fragment.requireContext())

                val intent = Intent(fragment.requireContext(), UpgradePlans::class.java)
                intent.putExtra("caller_id", "settings")
                fragment.startActivity(intent)
                return true
            }
            // Account settings
            20 -> {
                val activity = fragment.requireActivity()
                activity.startActivity(Intent(activity, AccountSettingsActivity::class.java))
                return true
            }
            // Intro
            21 -> {
                val activity = fragment.requireActivity()
                activity.startActivity(
                    Intent(
                        activity,
                        OnBoardingActivity::class.java
                    )
                )
                return true
            }
            // Check for updates
            22 -> {
                val context = fragment.requireContext()
                // The text joins the app name, a fixed build label and Build.VERSION.RELEASE. If
                // building it throws, the value stays null and TaskRunnable code 4 still runs with
                // null.
                var appVersionInfo: String? = null
                try {
                    val appName = context.getString(R.string.app_name)
                    appVersionInfo =
                        appName + " v6.38.1 (2026012101 on Android " + Build.VERSION.RELEASE + ")"
                } catch (e: Exception) {
                    ErrorLogger.logException(e, "getAppVersionString exception: ")
                }

                Thread(TaskRunnable(4, fragment, appVersionInfo)).start()

                // The toast appears right after the thread starts and does not wait for its
                // result.
                AppUtils.showToast(fragment.getString(R.string.msg_checking_for_updates))
                return true
            }
            // Developer mode, toggled after 10 taps
            23 -> {
                // pendingCount lives on the fragment, so taps add up while that fragment exists.
                // At exactly 10 the mode flips and the count resets: the 10th tap switches it, and
                // ten more taps switch it back.
                fragment.pendingCount++
                if (fragment.pendingCount == 10) {

                    val isDeveloper = AccountDataStore.instance.isDeveloper()
                    AccountDataStore.instance.setDeveloper(!isDeveloper)

                    fragment.pendingCount = 0
                    // isDeveloper holds the value before the flip, so false here means developer
                    // mode was just enabled.
                    if (!isDeveloper) {
                        AppUtils.showSnackbar(fragment.view,
                            "You're now in a DEVELOPER mode. Be cautious!"
                        )

                        // debugCategory is nullable. When it is null, only the snackbar is shown
                        // and the screen is not changed.
                        fragment.debugCategory?.let {
                            fragment.preferenceScreen?.addPreference(it)
                        }
                    } else {
                        AppUtils.showSnackbar(fragment.view, "DEVELOPER mode disabled")

                        fragment.debugCategory?.let {
                            fragment.preferenceScreen?.removePreference(it)
                        }
                    }
                }
                return true
            }
            else -> {
                val activity = fragment.requireActivity()
                // This is the fallback for every click code not listed above: with no network only
                // a snackbar shows, and otherwise a feedback text dialog opens.
                if (!DialogUtils.isNetworkAvailable(
                        activity
                    )
                ) {
                    AppUtils.showSnackbar(
                        fragment.view,
                        fragment.requireActivity()?.getString(R.string.msg_no_internet)
                    )
                } else {
                    // One Ref object is passed to both DialogClickListener2 code 1 and
                    // FragmentCallbackAdapter code 6, so both read and write the same value
                    // holder.
                    try {
                        // An object to hold the final check state
                        val finalCheckState = kotlin.jvm.internal.Ref.ObjectRef<String?>()

                        // Call the dialog with the required parameters
                        ContactUtils.showTextDialog(
                            fragment.requireActivity(),
                            fragment.getString(R.string.feedback_dialog_title),
                            fragment.getString(R.string.feedback_dialog_message),
                            fragment.getString(R.string.feedback_dialog_send),
                            DialogClickListener2(
                                1,
                                finalCheckState,
                                fragment
                            ),
                            fragment.getString(R.string.doc_action_cancel),
                            DialogDismissListener(27),
                            true,
                            FragmentCallbackAdapter(
                                finalCheckState,
                                6
                            ),
                            style = R.style.InputAlertDialogTheme
                        )
                    } catch (e: Exception) {
                        // A failure while showing the dialog is printed, and the click still
                        // counts as handled.
                        e.printStackTrace()
                    }
                }
                return true;
            }
        }
    }
}
