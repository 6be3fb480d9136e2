/*
 * Drives the last steps of a phone-number login screen. It shows server and network errors in the
 * layout's message panel, asks for contacts permissions before a retry, and registers an Android
 * account holding the returned token and identity fields once the server answers. Retry goes
 * through retryListener: with contacts permissions it calls retryAfterPermissions, otherwise it
 * requests them and onRequestPermissionsResult calls retryAfterPermissions on a full grant.
 * onPause and onResume share pausedAtMillis to post a session event after a long absence.
 * registerAccount hands the new account to BackgroundTask type 0 before initialising the session.
 */
package app.login2

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import app.auth.LoginManager
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import ui.DialogUtils
import app.videocompression.ErrorLogger
import app.network.ApiClientManager
import com.bravatix.activities.HomeScreenV2
import com.bravatix.activities.LoginWithMobile
import com.bravatix.chat.mqttconnector.MqttClient
import com.bravatix.fragments.BaseFragment
import com.bravatix.models.UserAuthResponse
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import net.BravaTix.BravaTix
import net.BravaTix.R
import retrofit.RetrofitError
import retrofit.client.Response
import java.util.ArrayList

open class AccountLoginFragment : BaseFragment() {
    /**
     * Written as a string into the account's user data by registerAccount, so it must be set
     * before that call to take effect.
     */
    @JvmField
    var contactSyncAllowed = false

    /**
     * Filled in onViewCreated from the LoginWithMobile host's login info and sent with the session
     * event in onResume; it stays null under any other host.
     */
    @JvmField
    var phoneNumber: String? = null

    /**
     * Loaded lazily by initSessionId from the stored login session id; a value set earlier is
     * kept.
     */
    @JvmField
    var sessionId: String? = null

    /**
     * Created in onViewCreated; registerAccount dereferences it with !!, so registration has to
     * happen after the view exists.
     */
    @JvmField
    var preferences: AppPreferences? = null

    @JvmField
    var toolbar: Toolbar? = null

    @JvmField
    var errorText: TextView? = null

    @JvmField
    var items: ArrayList<Any?> = ArrayList()

    /**
     * Set to true when the message panel is made visible; hideErrorView does not reset it.
     */
    @JvmField
    var errorShown = false
    /**
     * A NETWORK-kind failure shows the no-internet string in place of the message parsed from the
     * response; every other kind shows the parsed message.
     */
    fun showRetrofitError(error: RetrofitError) {
        val responseError = AppUtils.getErrorMessage(mActivity, error.response)
        val errorResult = if (RetrofitError.Kind.NETWORK == error.kind) mActivity
            .getString(R.string.error_no_internet) else responseError
        showErrorMessage(errorResult)
    }

    fun showResponseError(response: Response?) {
        val errorMessageResult = AppUtils.getErrorMessage(mActivity, response)
        showErrorMessage(errorMessageResult)
    }

    /**
     * Only hides the panel; the text and retry listener set by showErrorMessage stay for the next
     * time it is shown.
     */
    fun hideErrorView() {
        val view = view
        if (view != null) {
            val messageView = view.findViewById<ViewGroup>(R.id.message_layout)
            if (messageView != null) {
                messageView.visibility = View.GONE
            } else {
                AppLogger.log("messageView is null")
            }
        } else {
            AppLogger.log("getView() is null")
        }
    }

    /**
     * An exception from reading preferences is logged and swallowed, leaving sessionId null.
     */
    fun initSessionId() {
        try {
            if (sessionId == null) {
                sessionId = AppPreferences.getInstance(mActivity).loginSessionId
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e, "initializeSessionIdIfNotInitialized exception: ")
        }
    }

    open fun requestPermissionsData() {
    }

    /**
     * The base version only clears the error panel. It is reached from retryListener, onReady and
     * a granted permission result.
     */
    open fun retryAfterPermissions() {
        hideErrorView()
    }

    /**
     * Returns silently when the fragment is detached or either argument is null, and does nothing
     * when contacts permissions are already held.
     */
    fun requestRequiredPermissions(context: Context?, activity: Activity?) {
        try {
            if (!isAdded || activity == null || context == null) {
                return
            }
            if (!AppUtils2.hasPermissions(context, AppUtils2.CONTACT_PERMISSIONS)) {
                AppUtils2.requestContactsPermissions(this, activity)
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e, "requestRequiredPermissions exception: ")
        }
    }

    fun showAlert(listener: DialogInterface.OnClickListener?) {
        AppUtils.showAlertDialog(mActivity, listener)
    }

    /**
     * The user agreed to the alert shown by showAlert; the step waiting on it goes on.
     */
    open fun onReady() {
        retryAfterPermissions()
    }

    /**
     * When detached, the message is reported as an exception and the method returns without
     * touching any view.
     */
    fun showErrorMessage(errorMessage: String?) {
        if (!isAdded) {
            try {
                val exception = Throwable("crashed while showing error message : $errorMessage")
                AppUtils.reportException(mIntouchAccountManager, exception)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        // With a view, the panel is shown only if message_layout exists. With no view, a long
        // toast with a generic message appears instead, and the null-safe lookups below do
        // nothing.
        val view = view
        if (view != null) {
            val messageView = view.findViewById<ViewGroup>(R.id.message_layout)
            if (messageView != null) {
                errorShown = true
                messageView.visibility = View.VISIBLE
            }
        } else {
            if (isAdded) {
                DialogUtils.showMessage(
                    mActivity,
                    Toast.LENGTH_LONG,
                    this.getString(R.string.something_went_wrong)
                )
            }
        }
        // Each call replaces the error text and the retry click listener, so repeated errors show
        // the latest message with a single handler.
        run {
            val errorText = view?.findViewById<TextView>(R.id.error_text)
            errorText?.text = errorMessage
        }
        run {
            val retryButton = view?.findViewById<Button>(R.id.retry_button)
            retryButton?.setOnClickListener(retryListener)
        }
    }

    /**
     * Retry asks for permissions again when they are missing, and the outcome arrives in
     * onRequestPermissionsResult. With permissions already granted it retries directly.
     */
    @JvmField
    val retryListener =
        View.OnClickListener {
            if (isAdded && mActivity != null &&
                AppUtils2.hasPermissions(mActivity, AppUtils2.CONTACT_PERMISSIONS)
            ) {
                retryAfterPermissions()
            } else {
                requestRequiredPermissions(mActivity, activity)
            }
        }

    /**
     * Zero means no pause is recorded; onPause sets it and onResume consumes it back to zero.
     */
    @JvmField
    var pausedAtMillis: Long = 0
    /**
     * CLEAR_TASK together with NEW_TASK empties the current task, so Back does not return to the
     * login screens.
     */
    fun openHomeScreen() {
        if (!isAdded) {
            return
        }
        val intent = Intent(mActivity, HomeScreenV2::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 3 with RESULT_OK opens the home screen with the same flags as
        // openHomeScreen, but without its isAdded check. Any other code or result is ignored.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                val intent = Intent(mActivity, HomeScreenV2::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        pausedAtMillis = System.currentTimeMillis()
    }

    /**
     * preferences and sessionId are set here, so anything that needs them must run after the view
     * is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentActivity = mActivity
        if (currentActivity is LoginWithMobile) {
            val userLoginInfo = currentActivity.loginInfo
            if (userLoginInfo != null) {
                phoneNumber = userLoginInfo.number
            } else {
                AppLogger.log("UserInfoObject cannot be null here")
            }
        }
        preferences = AppPreferences(mActivity)
        initSessionId()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // Only code 192 is handled. A full grant retries; any denial shows a dialog asking for the
        // permissions again, formatted with the app name string.
        if (requestCode == 192) {
            if (AppUtils2.allGranted(grantResults)) {
                retryAfterPermissions()
            } else {
                DialogUtils.showDialog(
                    mActivity,
                    null,
                    this
                        .getString(
                            R.string.request_permissions_again,
                            this.getString(R.string.app_name_old)
                        ),
                    null
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // For example, a pause at 1,000,000 ms and a resume at 1,600,000 ms give 600,000 ms, which
        // is 10 whole minutes, so the event is posted; 599,999 ms floors to 9 and posts nothing.
        // The mark is cleared either way, so a later resume does not count the old gap.
        if (pausedAtMillis > 0) {
            val elapsedMillis = System.currentTimeMillis() - pausedAtMillis
            if (elapsedMillis / 60000L >= 10) {
                val eventData = ChatRoomState("event_session")
                val attributes = hashMapOf<String, Any?>()
                attributes["session_expired"] = true
                attributes["phone_number"] = phoneNumber
                eventData.attributes = attributes
                RxEventBus.postEvent(eventData)
            }
            pausedAtMillis = 0
        }
    }

    /**
     * Builds the Android account from the response, stores the token and identity data in it, and
     * resets the network and messaging clients. It then starts BackgroundTask type 0 and
     * initialises the session. A caught exception shows a generic toast and is logged, and the
     * loading dialog is hidden after the try block.
     */
    fun registerAccount(response: UserAuthResponse?) {
        try {
            if (!isAdded) {
                AppLogger.log("fragment mar gaya")
                return
            }
            if (response == null) {
                AppLogger.log("Login response from server cannot be null")
                return
            }

            val am = AccountManager.get(mActivity)
            var account: Account
            val iid = response.icontact.iid
            // The account name is the response iid when present, otherwise the app name string;
            // the account type is the same in both cases.
            if (iid != null) {
                AppLogger.info("AccountManagerLogs User iid is not null: $iid")
                account = Account(
                    iid, "net.mycontactid.accountsync"
                )
            } else {
                AppLogger.info("AccountManagerLogs User iid is null")
                account = Account(
                    getString(R.string.app_name_old),
                    "net.mycontactid.accountsync"
                )
            }

            val authToken = response.token

            // If authtoken is coming as null from the server, throw an exception
            if (TextUtils.isEmpty(authToken)) {
                throw NullPointerException("Authtoken found to be null when parsed from server response")
            }

            // The token is passed as the account password. The boolean result is not read, so
            // later steps run whether or not the account was newly added.
            am.addAccountExplicitly(account, authToken, null)

            /*
             * Turn on automatic syncing for the default account and authority.
             */
            if (!ContentResolver.getMasterSyncAutomatically()) {
                ContentResolver.setMasterSyncAutomatically(true)
            }

            // load this account into the account manager.
            mIntouchAccountManager.loadAccount()

            AppUtils.setAccountInfo(account)

            val responseInfo = response.icontact
            val name = responseInfo.name
            if (name != null) {
                val nameForDisplay = name.nameForDisplay
                if (nameForDisplay != null) {
                    am.setUserData(account, "name", nameForDisplay)
                } else {
                    AppLogger.log("Name not received from the server")
                }

                // The same display name is written again under a JSON key, this time to whichever
                // account mIntouchAccountManager loaded; the write is skipped if it loaded none.
                val mNameJson = name.nameForDisplay
                if (mNameJson != null) {
                    val intouchAccountManager = mIntouchAccountManager
                    if (intouchAccountManager.account != null) {
                        intouchAccountManager.accountManager.setUserData(
                            intouchAccountManager.account,
                            "profile_display_name_json",
                            mNameJson
                        )
                    }
                }
            } else {
                AppLogger.log("Name not received from the server")
            }

            // The iid is written under two keys, and so is the mci below; a null value skips both
            // writes for that field.
            val mMCIDisplay = responseInfo.iid
            if (mMCIDisplay != null) {
                am.setUserData(account, "mci_display", mMCIDisplay)
                am.setUserData(
                    account,
                    "com.bravatix.user.identity.intouchid",
                    mMCIDisplay
                )
            } else {
                AppLogger.log("mMCIDisplay not received from the server")
            }

            val MCI = responseInfo.mci
            if (MCI != null) {
                am.setUserData(account, "mci", MCI)
                am.setUserData(
                    account,
                    "com.bravatix.user.identity.mci",
                    MCI
                )
            } else {
                AppLogger.log("MCI not received from the server")
            }

            // The token is also stored as user data, in addition to the password.
            am.setUserData(
                account,
                "net.mycontactid.accountsync2",
                authToken
            )

            // reset api manager.
            ApiClientManager.reset()
            MqttClient.reset()
            // The crash-report flag is read with a false default, passed on, and then removed, so
            // it applies only to this login.
            val sendCrashReport =
                preferences!!.sharedPreferences.getBoolean("com.bravatix.preferences.send_crash_Report", false)
            mIntouchAccountManager.setCrashReport(sendCrashReport)
            preferences!!.removePreference("com.bravatix.preferences.send_crash_Report")
            if (mActivity != null && isAdded) {
                val applicationContext = mActivity.applicationContext
                if (applicationContext != null && applicationContext is BravaTix) {
                    applicationContext.initCrashlytics()
                }
            }

            AppLogger.info("ContactSyncPermissionLogs Contact sync allowed by the user: $contactSyncAllowed")
            am.setUserData(
                account,
                "com.eltavik.account_manager.contact_sync_allowed", contactSyncAllowed
                    .toString()
            )

            // Task type 0 makes ungrouped contacts visible for this account on this fragment's
            // activity, off the main thread.
            BackgroundTask(this, 0).execute(account)

            //init the session data
            LoginManager.initializeSession(mActivity)
            // Set after the session's preference wipe, which would otherwise erase them.
            preferences!!.setSaveIncomingCalls(true)
            preferences!!.setSaveOutgoingCalls(true)
        } catch (e: Exception) {
            DialogUtils.showMessage(
                mActivity,
                Toast.LENGTH_LONG,
                this.getString(R.string.something_went_wrong)
            )
            e.printStackTrace()
            app.videocompression.ErrorLogger.logException(e, "Could not create account. Reason : ")
        }
        DialogUtils.hideLoading()
    }

    /**
     * activityOf gives BackgroundTask the fragment's activity, because that task holds its target
     * only as Any.
     */
    companion object {
        @JvmStatic
        fun activityOf(fragment: AccountLoginFragment): Activity = fragment.mActivity
    }
}
