/*
 * Runs the onboarding entry screen and sends returning users straight on. When an account of the
 * sync type exists and AccountDataStore.hasMci() is true, the user is forwarded to registration or
 * home and the activity finishes. Otherwise it asks for notification permission on API 33 and
 * later, builds onboarding pages from resource arrays, and adds a pager fragment. It also
 * prefetches pre-login data. handleAuthChoice is the static entry point that routes the user's
 * choice to LoginWithMobile or Login, and onDestroy disposes the event-bus subscription.
 */
package com.bravatix.activities

import analytics.AnalyticsHelper
import android.accounts.AccountManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.eltavik.helperclasses.AccountDataStore
import com.eltavik.login.Login
import com.eltavik.registration.RegistrationStep2
import app.intouch.core.AppCallbackHandler
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import io.reactivex.rxjava3.disposables.Disposable
import onboarding.NoticeDisplayData
import onboarding.OnboardingPageFragment
import onboarding.OnboardingPagerAdapter
import ui.DialogUtils

class PrologActivityPhoneBasedAuth : BaseActivity() {

    // ----------------------------------------------------------
    // Member variables.
    // ----------------------------------------------------------
    lateinit var activity: PrologActivityPhoneBasedAuth
    lateinit var sessionHelper: AccountDataStore
    lateinit var accountManager: AccountManager
    var accountName: String? = null
    lateinit var preferences: AppPreferences
    lateinit var analytics: AnalyticsHelper
    /**
     * Filled in onCreate with one entry per onboarding title.
     */
    val pageItems = ArrayList<NoticeDisplayData>()
    lateinit var pagerAdapter: OnboardingPagerAdapter

    var subscription: Disposable? = null

    // ----------------------------------------------------------
    // ----------------------------------------------------------
    public override fun onCreate(savedInstanceState: Bundle?) {

        // Set activity
        activity = this
        // activity is assigned before super.onCreate, so it is already usable during base-class
        // setup.
        super.onCreate(savedInstanceState)

        // Initialize views.
        try {
            setContentView(R.layout.intouch_activity_prolog)
        } catch (e: Exception){
            e.printStackTrace()
        }

        AppLogger.logInfo("OnBoardingActivity: onCreate called")

        // Subscribes only when there is no live subscription, so repeated onCreate calls do not
        // stack subscribers.
        if (subscription == null || subscription!!.isDisposed) {
            subscription =
                    RxEventBus.eventsOfType(ChatRoomState::class.java).subscribe(CallbackAdapter(this, 4))
        }

        // Get instances
        accountManager = AccountManager.get(this)
        sessionHelper = AccountDataStore(this)

        preferences = AppPreferences(activity)
        accountManager = AccountManager.get(activity)
        sessionHelper = AccountDataStore(activity)
        analytics = AnalyticsHelper()

        // Get intent and extras
        val intent = intent
        val extras = intent?.extras
        // A missing extras bundle or missing key both count as not sent from preferences.
        val sentFromPreferences = extras?.getBoolean("IS_SENT_FROM_PREFERENCES") ?: false

        if(sentFromPreferences){
            val viewLoginLayout : View = findViewById<View>(R.id.prolog_bottom_layout)
            viewLoginLayout.setOnClickListener(
                MultiActionClickListener(
                    this,
                    6
                )
            )
            viewLoginLayout.visibility = View.VISIBLE
        }
        else {


            // Get data and responses
            val intouchAccounts =
                accountManager.getAccountsByType("net.mycontactid.accountsync")
            if (intouchAccounts != null && intouchAccounts.isNotEmpty()) {

                // Check weather mci is available...
                val hasMci = AccountDataStore.hasMci()

                // If it is..
                if (hasMci) {
                    // When several accounts exist, only the first is used.
                    val account = intouchAccounts[0]
                    accountName = account?.name
                    AppUtils.setCurrentAccount(account)
                    val isRegireshproFilled = sessionHelper.isRegistrationToBeFilled

                    // An unfinished registration reopens RegistrationStep2 with the account name
                    // and request code 1; otherwise the home screen opens.
                    if (isRegireshproFilled) {
                        val regIntent =
                            Intent(this@PrologActivityPhoneBasedAuth, RegistrationStep2::class.java)
                        AnalyticsHelper.sendEvent(
                            "android_app",
                            "showing_registration_prof_after_exit",
                            null,
                            null
                        )
                        regIntent.putExtra("username", accountName)
                        startActivityForResult(regIntent, 1)
                    } else {
                        val mIntent = Intent(
                            this@PrologActivityPhoneBasedAuth,
                            HomeScreenV2::class.java
                        )
                        startActivity(mIntent)
                    }
                    // finish() does not end onCreate, so the permission request and pager setup
                    // below still run for a forwarded user.
                    finish()
                }
            }
        }

        val sdkInt = Build.VERSION.SDK_INT
        // Below API 33 this is always true, because the runtime notification permission only
        // exists from API 33.
        val notificationsGranted = !(sdkInt >= 33 &&
                ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") !=
                PackageManager.PERMISSION_GRANTED)
        if (!notificationsGranted && sdkInt >= 33) {
            // Request code 195 is the one onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(
                this,
                arrayOf("android.permission.POST_NOTIFICATIONS"),
                195
            )
        }

        val titleArr = resources.getStringArray(R.array.onboarding_titles)
        val descArr = resources.getStringArray(R.array.onboarding_descriptions)
        val typedFgImgArr: TypedArray = resources.obtainTypedArray(R.array.onboarding_fg_images)
        val typedBgImgArr: TypedArray = resources.obtainTypedArray(R.array.onboarding_bg_images)
        val bgLen = typedBgImgArr.length()

        // The foreground images and descriptions are indexed by title position, so those arrays
        // must be at least as long as the titles. A missing image resource id yields -1.
        for (i in titleArr.indices) {
            pageItems.add(NoticeDisplayData(
                titleArr[i],
                typedFgImgArr.getResourceId(i, -1),
                HtmlCompat.fromHtml(descArr[i], HtmlCompat.FROM_HTML_MODE_LEGACY),
                typedBgImgArr.getResourceId(i % bgLen, -1)
            )
            )
        }
        // Both typed arrays are recycled only after the loop has read every id it needs.
        typedFgImgArr.recycle()
        typedBgImgArr.recycle()
        pagerAdapter = OnboardingPagerAdapter(this, pageItems)
        val transaction = supportFragmentManager.beginTransaction()
        val frag = OnboardingPageFragment()
        frag.adapter = pagerAdapter
        frag.offset = 100
        transaction.add(R.id.mainLayoutContainer, frag)
        transaction.commit()

        // Prefetch for the "login" flow runs on every creation, including one that has already
        // forwarded to another screen.
        val appCallbackHandler = AppCallbackHandler(activity, 18)
        appCallbackHandler.fetchPreLoginData(
            true,
            "login",
            null,
            null
        )

    }

    override fun onDestroy() {
        if (subscription != null && !subscription!!.isDisposed) {
            subscription!!.dispose()
        }
        super.onDestroy()
    }


    // ----------------------------------------------------------
    // ----------------------------------------------------------
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {

        // Only the notification request is handled; other request codes are ignored.
        if(requestCode == 195){

            if (AppUtils2.allGranted(grantResults)) {

                preferences.uniqueDeviceId
            }
            else{

                // On denial, the prompt is built by inserting the notification description into
                // the generic permission-denied text.
                DialogUtils.showAlertDialog(activity, null,
                    getString(R.string.required_perm_denied_prompt,
                        getString(R.string.permission_desc_post_notifications)
                    ), null)
            }
        }
    }


    // ----------------------------------------------------------
    // ----------------------------------------------------------
    companion object {

        const val DEFAULT_FLAG = 0

        // ---------------------------------------
        // ---------------------------------------
        @JvmStatic
        fun handleAuthChoice(option: String?, activity: PrologActivityPhoneBasedAuth) {
            if ("otp".equals(option, true)) {
                if (DialogUtils.isInternetAvailable(activity)) {
                    val appCallbackHandler =
                        AppCallbackHandler(activity, 18)
                    appCallbackHandler.fetchPreLoginData(
                        false, "login",
                        null, null
                    )
                    val intent = Intent(activity, LoginWithMobile::class.java)
                    intent.putExtra("sent_from_prolog_to_verify", true)
                    activity.startActivity(intent)
                }
                else {
                    // connectivity not available
                    DialogUtils.showToast(activity, Toast.LENGTH_LONG, activity.getString(R.string.in_no_network_wait))
                }
            }
            else if ("old".equals(option, true)) {
                val intent = Intent(activity, Login::class.java)
                activity.startActivity(intent)
            }
        }

    }

}
