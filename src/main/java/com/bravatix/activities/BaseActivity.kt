/*
 * Base activity that applies the user's chosen language, sets up shared helpers and handles
 * logout. attachBaseContext resolves a language tag from preferences or the system and wraps the
 * context with it. onResume resolves the tag again and recreates the activity when it has changed,
 * so a new choice shows up on return. onCreate stores helpers that subclasses read, and onStart
 * and onStop forward to Countly. redirectUserToLogin either diverts to AccountAccessErrorActivity
 * or calls logoutUser and restarts at the phone-auth prolog.
 */
package com.bravatix.activities

import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.work.WorkManager
import analytics.AnalyticsHelper
import app.network.ApiClientFactory
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import ui.DialogUtils
import app.videocompression.ErrorLogger
import helpers.NotificationChannelHelper
import mainthread.MainThreadScheduler
import net.BravaTix.BravaTix
import net.BravaTix.services.SyncService
import schedulers.RxSchedulers
import ly.count.android.sdk.Countly
import java.util.Locale

open class BaseActivity : AppCompatActivity() {

    /**
     * Set to this in onCreate and used by subclasses as their Context, so it cannot be read before
     * super.onCreate has run.
     */
    lateinit var mActivity: Activity

    protected lateinit var mUtility: AppUtils

    // Support ActionBar 's toolbar
    var mActivityToolbar: Toolbar? = null
        protected set

    // Analytics helper instance
    protected lateinit var mAnalytics: AnalyticsHelper

    // Objects used by this and derived classes.
    lateinit var mIntouchAccountManager: AccountDataStore

    /**
     * The tag applied in attachBaseContext, which onResume compares against to detect a language
     * change.
     */
    private lateinit var mLangCode: String

    override fun attachBaseContext(newBase: Context) {
        var newBase = newBase
        try {
            // Set language
            val prefs = newBase.getSharedPreferences("intouchid_shared_preferences",
                Context.MODE_PRIVATE)
            val editor = prefs.edit()
            mLangCode = prefs?.getString("com.bravatix.preferences.app_language",
                "default")!!
            // "default" means follow the device. On N and later this is the first system locale's
            // tag, such as "en-US". Earlier, the language and country are joined by a dash, so
            // "en" and "US" give "en-US".
            if (mLangCode == "default") {
                mLangCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Resources.getSystem().configuration.locales[0].toLanguageTag()
                } else {
                    val locale = Resources.getSystem().configuration.locale
                    locale.language + "-" + locale.country
                }
            }
            if (!mLangCode.isNullOrBlank()) {
                val locale = Locale.forLanguageTag(mLangCode)
                val configuration = Configuration(newBase.resources.configuration)
                configuration.setLocale(locale)
                // createConfigurationContext returns a new context, which must replace newBase;
                // before N the existing resources are updated in place instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    newBase = newBase.createConfigurationContext(configuration)
                } else {
                    newBase.resources.updateConfiguration(configuration, newBase.resources.displayMetrics)
                }
            }
            super.attachBaseContext(newBase)
        } catch (exception: Exception) {
            ErrorLogger.logException(exception, "attachBaseContext exception: ")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mActivity = this
        mUtility = AppUtils(mActivity)

        // Initialize account manager
        mIntouchAccountManager = AccountDataStore.instance
            ?: run {
                if (AccountDataStore.instance == null) {
                    AccountDataStore.instance = AccountDataStore(mActivity)
                }
                AccountDataStore.instance!!
            }

        // Initialize analytics helper
        mAnalytics = AnalyticsHelper()
        // Provide support for up navigation
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        try {
            // Forces portrait for subclass screens; any failure is only printed.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    @CallSuper
    override fun onStart() {
        try {
            super.onStart()
            // Countly is told of each start and stop, and its exceptions and out-of-memory errors
            // are swallowed so the lifecycle call still completes.
            Countly.sharedInstance().onStart(mActivity)
        } catch (exception: IllegalStateException) {
            exception.printStackTrace()
        } catch (e: OutOfMemoryError) {
            AppLogger.error("CountlyStore initialization throws OutOfMemoryError")
        }
    }

    @CallSuper
    override fun onStop() {
        try {
            super.onStop()
            Countly.sharedInstance().onStop()
        } catch (exception: Exception) {
            exception.printStackTrace()
        } catch (e: OutOfMemoryError) {
            AppLogger.error("CountlyStore onStop throws OutOfMemoryError")
        }
    }

    @CallSuper
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow closes the screen instead of navigating to a parent.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        try {
            val prefs = getSharedPreferences("intouchid_shared_preferences", Context.MODE_PRIVATE)
            prefs.edit()
            var latestLangCode =
                prefs?.getString(
                    "com.bravatix.preferences.app_language",
                    "default")!!
            if (latestLangCode == "default") {
                latestLangCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Resources.getSystem().configuration.locales[0].toLanguageTag()
                } else {
                    val locale = Resources.getSystem().configuration.locale
                    locale.language + "-" + locale.country
                }
            }
            // For example, suppose "default" resolved to "en-US" at attach time and "fr" is stored
            // later. The tags differ, so recreate runs attachBaseContext again with the new
            // locale.
            if (latestLangCode != mLangCode) {
                recreate()
            }
        } catch (exception: Exception) {
            ErrorLogger.logException(exception, "onResume exception: ")
        }
    }

    fun redirectUserToLogin(showDialog: Boolean) {
        try {
            // The account check runs only on Android O and later, and only when a backend
            // environment is stored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val hasServerEnvInPrefs = AppPreferences
                    .getInstance(this@BaseActivity)
                    .prefs
                    .getString("com.eltavik.backend_server_environment", null) != null
                if (hasServerEnvInPrefs) {
                    try {
                        NotificationChannelHelper.checkAccountAccess(AccountManager.get(this@BaseActivity),
                            this@BaseActivity.packageName)
                    } catch (e: SecurityException) {
                        val className = this@BaseActivity.javaClass.name
                        val intent = Intent(this@BaseActivity, AccountAccessErrorActivity::class.java)
                        intent.putExtra("extras_activity_class_name", className)
                        this@BaseActivity.startActivity(intent)
                        finish()
                        return
                    } catch (e: Exception) {
                        // Other failures of the check fall through to the normal logout path.
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e, "redirectUserToLogin exception: ")
        }
        // Reached after every outcome of the check except the SecurityException.
        logoutUser()
        if (showDialog) {

            DialogUtils.showToast(this@BaseActivity,
                Toast.LENGTH_LONG,
                getString(R.string.error_session_expired_message))
        }
        val intent = Intent(this, PrologActivityPhoneBasedAuth::class.java)
        // CLEAR_TOP closes the activities above an existing prolog instance, and this screen also
        // finishes itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * Each cleanup step has its own try, so a failing service stop does not prevent cancelling
     * work or releasing the token.
     */
    @SuppressLint("CheckResult")
    open fun logoutUser() {
        try {
            val serviceIntent = Intent(this, SyncService::class.java)
            stopService(serviceIntent)
        } catch (exception: Exception) {
            ErrorLogger.logException(exception, "Error while stopping running services: ")
        }

        try {
            WorkManager.getInstance(BravaTix.instance)
                .cancelAllWorkByTag("com.bravatix.app_worker_common_tag")
        } catch (exception: Exception) {
            ErrorLogger.logException(exception, "Error while stopping running work managers: ")
        }

        val lastCustomUserId = AccountDataStore.preferences.prefs
            .getString("last_logged_in_user_auth_token", null)

        AppLogger.info("Initializing the logout api.")
        // Releases only a stored previous-user token that differs from the current sync token,
        // using a client built with that old token.
        if (lastCustomUserId != null && !lastCustomUserId.equals(AccountDataStore.getSyncToken())) {
            val apiClient = ApiClientFactory.createApiClient(BravaTix.instance, lastCustomUserId, true, true)
            // The call runs on the io scheduler and delivers to ServerTokenReleaseConsumer on the
            // main thread: mode 0 receives the result and mode 1 any error.
            apiClient.releaseAuthToken()
                .subscribeOn(RxSchedulers.io)
                .observeOn(MainThreadScheduler.get())
                .subscribe(
                    ServerTokenReleaseConsumer(this, 0),
                    ServerTokenReleaseConsumer(this, 1)
                )
        }
    }

    open fun initToolbar() {

        // Must run after setContentView, because it looks up R.id.toolbar in the current layout.
        mActivityToolbar = findViewById(R.id.toolbar)
        if (mActivityToolbar != null) {
            setSupportActionBar(mActivityToolbar)
        } else {
            AppLogger.warn("Toolbar is null")
        }

        // Provide support for up navigation
        val menuActionBar = supportActionBar
        // The elvis branch logs only when there is no action bar, since only then does the call
        // chain yield null.
        menuActionBar?.setDisplayHomeAsUpEnabled(true)
        menuActionBar?.setHomeButtonEnabled(true)
            ?: AppLogger.warn("Actionbar null")
    }

} // BaseActivity
