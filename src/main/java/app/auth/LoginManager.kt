/*
 * Completes a sign-in for an account-authenticator activity: it registers the Android account,
 * stores the identity, token and profile values held in its fields as account user data, and then
 * sends the user on according to the activity's type. The companion functions hold the shared
 * reset logic. handleDifferentUserDbData compares the current owner table with the new account's
 * table to decide how much local data and how many preferences to wipe. initializeSession runs
 * that wipe again and then rebuilds per-user state: search, settings, sync, shortcuts, MQTT and
 * background work. The caller must fill the public fields before calling finishAuthentication,
 * because it reads them directly.
 */
package app.auth

import android.accounts.Account
import android.accounts.AccountAuthenticatorActivity
import android.accounts.AccountManager
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.provider.SearchRecentSuggestions
import android.text.InputType
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import api.ApiClient
import app.attachments.DocumentCountConsumer
import app.background.work.UserInfoWorkerHelper
import app.bitmap.DispatchCallback
import app.debug.listeners.DebugDialogActionListener
import app.debug.listeners.DialogActionListener
import app.dispatch6.AppShortcuts
import app.identity.cache.IdentityRepository
import app.listeners.PhoneVerificationManager
import app.login2.BackgroundTask
import app.network.ApiClientManager
import app.notice2.FeedTableCleaner
import app.session.SessionServices
import app.text.search.resetSearchState
import com.bravatix.activities.HomeScreenV2
import com.bravatix.activities.UpgradePlans
import com.bravatix.chat.manager.LastChatReadTimeDbManager
import com.bravatix.chat.mqttconnector.MqttClient
import com.bravatix.contacts.ContactDbHelper
import com.bravatix.datacache.GroupPresetsCache
import com.bravatix.home.FeedFetchWorker
import com.bravatix.models.ContactDbManager
import com.bravatix.models.UserSettings
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import com.eltavik.helperclasses.DatabaseOpenHelper
import com.eltavik.login.Login
import com.eltavik.registration.Registration
import com.eltavik.registration.RegistrationStep1
import com.eltavik.registration.RegistrationStep2
import net.BravaTix.BravaTix
import org.json.JSONObject

/**
 * Holds the values parsed from a login or registration response and the activity whose result they
 * complete. usernameField must be non-null when the activity is a RegistrationStep1, because
 * finishAuthentication reads it with !!.
 */
class LoginManager(
    val activity: AccountAuthenticatorActivity,
    var usernameField: EditText?,
    private val accountManager: AccountManager?,
    var isLoggedIn: Boolean?,
    @JvmField val isNewAccount: Boolean,
    private val utils: AppUtils,
    @JvmField val syncHandler: Handler?
) {

    @JvmField
    var authToken: String? = null
    @JvmField
    var accountName: String? = null
    @JvmField
    var userName: String? = null
    @JvmField
    var mci: String? = null
    @JvmField
    var sessionId: String? = null
    @JvmField
    var profileDisplayName: String? = null
    @JvmField
    val pendingRequests = HashMap<String, Any?>()
    @JvmField
    val callbackHandler = Handler(DispatchCallback(this, 3))
    @JvmField
    var apiDomain: String? = null
    @JvmField
    var userProfile: JSONObject? = null
    @JvmField
    var action: String? = null
    @JvmField
    var actionUrl: String? = null

    /**
     * Property initializers and init blocks run in textual order, so settingsHelper exists first,
     * then the ApiClient below is built, and preferences comes after both.
     */
    private val settingsHelper: AccountDataStore = AccountDataStore(activity)
    init {
        // The constructed ApiClient is not stored in any field.
        ApiClient(activity, utils.appVersionInfo)
    }
    @JvmField
    val preferences = AppPreferences(activity)
    @JvmField
    var userPhone: String? = null
    private var userEmail: String? = null
    @JvmField
    var contactSyncAllowed: Boolean = false

    /**
     * Always ends by finishing the activity with RESULT_OK, carrying result under "booleanResult"
     * both in the returned intent and as the authenticator result. accountName must be non-empty
     * even for existing accounts, because the Account constructor rejects an empty name with
     * IllegalArgumentException.
     */
    fun finishAuthentication(result: Boolean) {
        val res = Intent()
        val account = Account(accountName, "net.mycontactid.accountsync")

        // Account creation and the user-data writes happen only for a new account; an existing
        // account goes straight to the search reset and routing below.
        if (isNewAccount) {
            AppLogger.logInfo(" This is a new account")
            if (accountManager == null) {
                AppLogger.logError("IntouchIdError: mAccountManager is null")
            } else {
                // The auth token is passed as the account's password.
                accountManager.addAccountExplicitly(account, authToken, null)

                // Turns on the device-wide auto-sync switch if it is off, so the per-account sync
                // enabled next can actually run.
                if (!ContentResolver.getMasterSyncAutomatically()) {
                    ContentResolver.setMasterSyncAutomatically(true)
                }
                // Loaded after the account has been added; settingsHelper.account is checked
                // further down before the display name is stored.
                settingsHelper.loadAccount()
                AppUtils.enableAccountSync(account)
                AppLogger.logInfo("ContactSyncPermissionLogs Contact sync allowed: $contactSyncAllowed")
                // store permission allowed for contact sync in account manager
                accountManager.setUserData(account, "com.eltavik.account_manager.contact_sync_allowed", contactSyncAllowed.toString())

                // The profile is stored as its JSON text from JSONObject.toString().
                if (userProfile != null)
                    accountManager.setUserData(account, "com.eltavik.accountmanager.userstructure", userProfile.toString())
                else
                    AppLogger.logError("User profile received from the server")
                // This flag and the two call-saving flags below may be erased by the preference
                // wipe during routing, which is why they are written again after it.
                preferences["com.bravatix.preferences.requestsync.forchangedetector"] = true

                if (userName != null)
                    accountManager.setUserData(account, "name", userName)
                else {
                    AppLogger.logError("Name not received from the server")
                }
                // accountName is stored under two keys and mci under two more, so readers of
                // either key find the same value.
                if (accountName != null) {
                    accountManager.setUserData(account, "mci_display", accountName)
                    accountManager.setUserData(account, "com.bravatix.user.identity.intouchid", accountName)
                } else
                    AppLogger.logError("mMCIDisplay not received from the server")
                if (mci != null) {
                    accountManager.setUserData(account, "mci", mci)
                    accountManager.setUserData(account, "com.bravatix.user.identity.mci", mci)
                } else
                    AppLogger.logError("MCI not received from the server")
                // A null or empty token throws here, after the account and the earlier user data
                // have already been written, and nothing after this runs, including finishing the
                // activity.
                if (TextUtils.isEmpty(authToken)) {
                    throw NullPointerException("Authtoken found to be null when parsed from server response")
                }
                accountManager.setUserData(account, "net.mycontactid.accountsync2", authToken)

                // Reset the Api clients and Mqtt clients on sign-in.
                ApiClientManager.reset()
                MqttClient.reset()

                // Written only when there is a display name and settingsHelper has resolved an
                // account.
                if (profileDisplayName != null && settingsHelper.account != null) {
                    settingsHelper.accountManager.setUserData(settingsHelper.account, "profile_display_name_json", profileDisplayName)
                }
                preferences.saveIncomingCalls = true
                preferences.saveOutgoingCalls = true

                // With a domain, the table has one entry, for example apiDomain "d" gives {d=1};
                // without one the table is set to null. Failures in either branch are only logged.
                try {
                    if (apiDomain != null) {
                        val tmpTable = HashMap<String, Int>()

                        tmpTable[apiDomain!!] = 1
                        settingsHelper.setAccountDomainTable(tmpTable)
                    } else {
                        AppLogger.logInfo("Api domain was not sent, setting it to null to be safe")
                        try {
                            settingsHelper.setAccountDomainTable(null)
                        } catch (ex: Exception) {
                            AppLogger.logError("Failed to clean reason," + ex.message)
                        }
                    }
                } catch (ex: Exception) {
                    AppLogger.logError("This is ${ex.printStackTrace()}")
                }

                // The freshly added account is handed to BackgroundTask.
                val task = BackgroundTask(this, 8)
                task.execute(account)
            }
        }
        // Runs for new and existing accounts alike.
        resetSearchState(activity)

        // Registration or Login goes to the home screen, and RegistrationStep1 goes to step 2; any
        // other activity type gets neither transition but is still finished below.
        if (activity is Registration || activity is Login) {
            // The wipe runs before the crash-report flag is read; it keeps that flag across its
            // preference clear, so the user's choice is still there.
            handleDifferentUserDbData(activity, settingsHelper, preferences)
            // The crash-report choice moves from preferences into settingsHelper and is then
            // removed from preferences further down.
            settingsHelper.setCrashReport(preferences.sharedPreferences.getBoolean("com.bravatix.preferences.send_crash_Report", false))
            val contx = activity.applicationContext
            // Crash reporting is initialised only when the application context is of that type.
            if (contx is BravaTix) {
                contx.initCrashlytics()
            }
            preferences.remove("com.bravatix.preferences.send_crash_Report")
            /* User is moving to home screen */
            val intent = Intent(activity, HomeScreenV2::class.java)
            // NEW_TASK with CLEAR_TASK drops the existing back stack, so Back cannot return to the
            // login screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)

            /* Initialise the session for the new user */
            initializeSession(activity)

        } else if (activity is RegistrationStep1) {
            handleDifferentUserDbData(activity, settingsHelper, preferences)
            /* User is moving to registration step 2 */
            val intent = Intent(activity, RegistrationStep2::class.java)
            // The !! throws if usernameField was left null for this activity type.
            intent.putExtra("username", usernameField!!.text.toString())
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // Request code 1 is used, but this activity is finished at the end of this method
            // anyway.
            activity.startActivityForResult(intent, 1)
        }
        // The new account's preferences are applied again after any preference wipe above.
        if (isNewAccount && accountManager != null) {
            preferences["com.bravatix.preferences.requestsync.forchangedetector"] = true
            preferences.saveIncomingCalls = true
            preferences.saveOutgoingCalls = true
        }
        // The user's plan is fetched off the main thread.
        Thread { UpgradePlans.getAccountInfoSync(activity, settingsHelper, utils) }.start()
        // The profile-to-be-filled flag is false after a full login or registration and true only
        // on the path that continues to step 2.
        if (activity is Registration || activity is Login) {
            settingsHelper.setRegistrationProfileToBeFilled(false)
        } else if (activity is RegistrationStep1) {
            settingsHelper.setRegistrationProfileToBeFilled(true)
        }
        res.putExtra("booleanResult", result)
        // The authenticator result must be set before finish(), because
        // AccountAuthenticatorActivity delivers it to the account manager when it finishes.
        AppUtils.resetSyncState()
        activity.setAccountAuthenticatorResult(res.extras)
        activity.setResult(Activity.RESULT_OK, res)
        activity.finish()
    }

    /**
     * Shows a reset-password dialog with one email field pre-filled with initUsername. OK passes
     * this manager and the field to DialogActionListener; Cancel goes to
     * DebugDialogActionListener.
     */
    fun showUsernamePrompt(initUsername: String?) {
        // Create an AlertDialog.Builder to create the dialog
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        builder.setTitle(R.string.reset_password_title)
        builder.setMessage(R.string.reset_password_message)
        var usernameEdit: android.widget.EditText

        // Set an EditText view to get user input
        val layout = LinearLayout(activity)
        layout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // setPadding takes raw pixels, not dp.
        layout.setPadding(10, 5, 10, 5)
        usernameEdit = android.widget.EditText(activity)
        usernameEdit.setHint(R.string.reset_password_email_hint)
        if (initUsername != null) {
            usernameEdit.setText(initUsername)
            // Places the cursor after the pre-filled text; for example, "ab" gives position 2.
            usernameEdit.setSelection(initUsername.length)
        }
        usernameEdit.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        usernameEdit.id = 99
        usernameEdit.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        layout.addView(usernameEdit)
        builder.setView(layout)

        builder.setPositiveButton(R.string.text_ok, DialogActionListener(5, this, usernameEdit))
        builder.setNegativeButton(android.R.string.cancel, DebugDialogActionListener(23))

        builder.show()

    }

    /**
     * Static helpers used by finishAuthentication, and by each other, without needing a
     * LoginManager instance.
     */
    companion object {

        /**
         * Determines whether the user's data in DB should be retained or erased, by comparing the current owner
         * table name with the table name for the new account.
         */
        fun handleDifferentUserDbData(activity: Activity, accountDataStore: AccountDataStore, preferences: AppPreferences) {
            // The code means: 0 when either table name is empty or the lookup throws, 1 when the
            // names are equal (same user), and 2 when they differ. For example, equal non-empty
            // names give 1.
            val resetData: Int = try {
                val currentUserTableName = DatabaseOpenHelper.getOwnerTableName()
                val reqUserTableName = DatabaseOpenHelper.getTableNameFor(accountDataStore)

                if (TextUtils.isEmpty(reqUserTableName) || TextUtils.isEmpty(currentUserTableName))
                    0
                else if (TextUtils.equals(reqUserTableName, currentUserTableName))
                    1
                else
                    2
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.logError("handleUsersCurrentDbData: Crash, Reason: " + e.message)
                0
            }

            try {
                // Same user: only raw contacts and the table version are cleared, and the early
                // return keeps every preference and the remaining local data.
                if (resetData == 1) {
                    /* Delete IRawContact table completely, and keep the rest of the data as is. */
                    DatabaseOpenHelper.deleteTable("irawcontacts")

                    /* Delete all the associated Android local storage contacts to the account */
                    @Suppress("UNCHECKED_CAST")
                    val contacts = ContactDbHelper.getEmptyContacts() as java.util.ArrayList<com.bravatix.models.ContactDb>?
                    if (contacts != null && contacts.size > 0) {
                        // Bulk deletion is skipped when the query returns null or an empty list.
                        ContactDbManager.deleteBulkContacts(contacts)
                    }

                    /* Reset the table version. */
                    preferences.remove("com.bravatix.preferences.table_version")
                    return
                } else {
                    // Reached for codes 0 and 2. Each cleanup step has its own try, so one failure
                    // does not stop the next.
                    try {
                        // Delete InTouch table.
                        DatabaseOpenHelper.clearInTouchTable()
                    } catch (ex: Exception) {
                        AppLogger.logError("LoginManager : handleUsersCurrentDbData : Different User : Error : Crash while clearing InTouch table")
                        AppUtils.reportException(ex, null, "Crash while clearing InTouch table")
                    }
                    try {
                        // The owner table name is read again here; when it is null, nothing is
                        // dropped.
                        val currentUserTableName = DatabaseOpenHelper.getOwnerTableName()
                        currentUserTableName?.also {
                            SessionServices.database.execSQL("DROP TABLE $currentUserTableName")
                        }
                    } catch (ex: Exception) {
                        AppLogger.logError("LoginManager : handleUsersCurrentDbData : Different User : Error : Crash while clearing Owner name table. Reason: ${ex.message}")
                        AppUtils.reportException(ex, null, "Crash while clearing Owner name table")
                    }
                    try {

                        val th = Thread(
                                FeedTableCleaner(1))
                        th.start()
                        // join() blocks the calling thread until the cleaner finishes, so the
                        // preference reset below starts only after the tables are cleared. An
                        // interrupted join lands in the catch.
                        th.join() // ensure to complete execution before moving ahead
                    } catch (ex: Exception) {
                        AppLogger.logError("LoginManager : handleUsersCurrentDbData : Different User : Error : Crash while clearing UserContactCache and Feed tables")
                        AppUtils.reportException(ex, null, "Crash while clearing UserContactCache and Feed tables")
                    }
                }

                /*Reset user preferences since they belong to a different user now.*/
                try {
                    // Save the backend environment before clearing the preferences.
                    val backedUpEnv: String? = preferences.backendEnvironment
                    // clear() below erases every key, so the backend environment, crash-report
                    // flag and app language are copied out first and written back afterwards.
                    val backedCrashReportEnabled = preferences.sharedPreferences.getBoolean(
                            "com.bravatix.preferences.send_crash_Report", false)
                    val backedLang = preferences.sharedPreferences.getString(
                            "com.bravatix.preferences.app_language", null)

                    // clear() erases every key in this preference file, and commit() applies it
                    // synchronously before the values saved above are written back.
                    preferences.editor.clear().commit()
                    UserSettings.reset()

                    // Restore the backend environment cleared above.
                    try {
                        // An empty or null environment is not written back, and failures while
                        // restoring it are ignored.
                        if (!AppUtils.isEmptyString(backedUpEnv)) {
                            preferences.put("com.eltavik.backend_server_environment", backedUpEnv)
                        }
                    } catch (ex: Exception) {
                    }


                    // Always rewritten, so an absent crash-report flag comes back as false.
                    preferences.editor.putBoolean("com.bravatix.preferences.send_crash_Report", backedCrashReportEnabled).commit()
                    // The language is restored only if one was set; otherwise the key stays
                    // absent.
                    if (backedLang != null) {
                        preferences.editor.putString("com.bravatix.preferences.app_language", backedLang).commit()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    AppLogger.logError("handleUsersCurrentDbData: Crash! Reason: " + e.message)
                }

                // Clear showcaser view state - full reset.
                try {
                    // A separate preference file, also emptied in full.
                    activity.getSharedPreferences("showcase_internal", Context.MODE_PRIVATE).edit().clear().commit()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Clear query search suggestions for contacts.
                try {
                    // Mode 3 is DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES; it must match the
                    // mode the suggestions provider was set up with.
                    val suggestions = SearchRecentSuggestions(activity,
                            "net.BravaTix.contacts",
                            3)
                    suggestions.clearHistory()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

                // Only for code 0 are the account tables cleared through the data store; code 2
                // already dropped the current owner table above.
                if (resetData == 0) {
                    /* Delete owner table and all association tables. */
                    try {
                        DatabaseOpenHelper.clearAccountTables(accountDataStore)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLogger.logError("handleUsersCurrentDbData : Crash! Reason: " + e.message)
                    }
                }
                // The MQTT client is reset after every wipe except the same-user path, which
                // returned earlier.
                MqttClient.reset()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Initialise the session for the current logged in user. This should be called after a new user login.
         */
        fun initializeSession(activity: Activity) {
            // Each step sits in its own try so a failure in one still lets the rest run; the outer
            // try also covers the unguarded MQTT connect.
            try {
                // Reset the Api clients on sign-in.
                try {
                    ApiClientManager.reset()
                } catch (e: Exception) {

                }

                // Uses the singleton data store and a fresh preferences object, not a
                // LoginManager's instances.
                val settingsHelper = AccountDataStore.getInstance(activity)
                val preferences = AppPreferences(activity)

                // Save current language set by user before clearing the preferences.
                // Once app initialization is complete, set this preference back.
                var beforeImportLang: String? = null
                try {
                    // With the "default" fallback, a user who never picked a language ends up with
                    // "default" written when it is restored below.
                    beforeImportLang = preferences.sharedPreferences.getString("com.bravatix.preferences.app_language", "default")
                } catch (e: Exception) {
                    AppLogger.logError("Exception while saving temp lang code: " + e.message)
                }

                try {
                    // This repeats the wipe that finishAuthentication already ran before calling
                    // here, this time with the singleton store.
                    handleDifferentUserDbData(activity, settingsHelper, preferences)
                } catch (e: Exception) {
                }
                try {
                    resetSearchState(activity)
                } catch (e: Exception) {
                }
                try {
                    UserSettings.getInstance().loadUserInfo()
                } catch (e: Exception) {
                }
                try {
                    // The user's plan is fetched off the main thread.
                    Thread { UpgradePlans.getAccountInfoSync(activity, settingsHelper, AppUtils(activity)) }.start()
                } catch (e: Exception) {
                    AppLogger.logError("Caught an unknown exception while fetching user's plan " + e.message)
                }
                AppUtils.resetAppState()

                try {
                    // Clears the stored FCM key so a new one is recorded for this user.
                    preferences.put("fcm_key", null)
                } catch (e: Exception) {
                }
                // Written after the wipe and resets above, so the language picked before sign-in
                // wins.
                if (beforeImportLang != null) {
                    try {
                        preferences.put("com.bravatix.preferences.app_language", beforeImportLang)
                    } catch (e: Exception) {
                        AppLogger.logError("Exception while restoring temp lang code: " + e.message)
                    }

                }
                try {
                    IdentityRepository().refreshIdentities("HomeScreenFragment")
                } catch (e: Exception) {
                }

                // Reset the last read times of chats.
                try {
                    LastChatReadTimeDbManager.resetAllLastReadTimesToCurrentTime()
                } catch (e: Exception) {

                }

                // Kick-in the first-time contact sync.
                try {
                    AppLogger.logInfo("SYNC: calling first time sync")
                    // Starts contact sync with the "first_time" mode.
                    AppUtils.startSync(activity, "first_time")

                } catch (e: Exception) {

                }

                try {
                    // Reset the unread activity timestamp.
                    settingsHelper.setStringValue("com.eltavik.activity_base_unread_time", AppUtils.getUnreadTimeMillis().toString())
                } catch (e: Exception) {

                }
                try {
                    // The true argument is passed to the phone verification reset.
                    PhoneVerificationManager.reset(true)
                } catch (e: Exception) {

                }

                try {
                    val prefs = AppPreferences.getInstance(activity)
                    try {
                        // A failure here is logged, and the session setup carries on.
                        prefs.clearLoginPreferences()
                        AppLogger.logInfo("clearData: Auth data cleared")
                    } catch (ex: Exception) {
                        // Log the error and continue.
                        AppLogger.logError("clearData: exception: $ex")
                    }

                } catch (ex: Exception) {

                }

                try {
                    // Create dynamic shortcuts in the background.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                        try {
                            val shortcuts = AppShortcuts(activity)
                            // Built on the shortcuts' executor off the calling thread;
                            // listOfNotNull drops builders that returned null, and
                            // setDynamicShortcuts replaces the whole existing set.
                            shortcuts.executor.execute {
                                // The builders answer null for a shortcut that can't be made.
                                val list = listOfNotNull(
                                    shortcuts.createNewContactShortcut(),
                                    shortcuts.createScanBusinessCardShortcut(),
                                    shortcuts.createScanQrShortcut(),
                                    shortcuts.createNewChatShortcut()
                                )
                                androidx.core.content.pm.ShortcutManagerCompat.setDynamicShortcuts(activity, list)
                            }
                        } catch (ex: Exception) {
                            AppLogger.logError("Exception while creating dynamic shortcuts: $ex")
                        }

                    }
                } catch (ex: Exception) {

                }

                // Kick-in MQTT connection.
                if (!MqttClient.getInstance().isMqttConnected)
                    // Connects only when not already connected, so a repeated sign-in does not
                    // open a second connection.
                    MqttClient.getInstance().connect()

                try {
                    // Initiate feed fetch call early.
                    val request = OneTimeWorkRequest
                            .Builder(FeedFetchWorker::class.java)
                            .setConstraints(
                                    Constraints.Builder().setRequiredNetworkType(
                                            NetworkType.CONNECTED
                                    ).build()
                            )
                            .build()
                    // The request runs only with a connected network; under KEEP, an existing
                    // unfinished "feed_fetch_worker" is left alone and this request is dropped.
                    WorkManager
                            .getInstance(activity)
                            .beginUniqueWork(
                                    "feed_fetch_worker",
                                    ExistingWorkPolicy.KEEP, // KEEP: in case this is already running
                                    request
                            ).enqueue()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    // The same consumer instance is given to the cache for both listener roles.
                    val onAllDocumentsUpdatedListener = DocumentCountConsumer(2)
                    GroupPresetsCache(onAllDocumentsUpdatedListener, onAllDocumentsUpdatedListener).run()
                    UserInfoWorkerHelper.runAndKeep()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
