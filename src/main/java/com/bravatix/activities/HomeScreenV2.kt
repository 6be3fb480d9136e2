/*
 * Runs the app's main home screen: a ViewPager of tab fragments driven by a BottomNavigationView,
 * together with the deep-link routing, notification-driven connection requests, permission results
 * and tab analytics that arrive through it. onCreate gates on registration and account state, then
 * builds the pager before anything that navigates it, because deep links and tab helpers all
 * dereference mPager. Tab history is shared through pagerStack, CURRENT_SELECTED_TAB and the
 * analytics fields, which the companion accessors expose to the separate listener, receiver and
 * callback classes that drive tab changes. Lifecycle methods pair registration with teardown:
 * onStart registers the local receivers, onDestroy removes them and the call-log observer, and
 * onStop persists the visible tab for the next launch.
 */
package com.bravatix.activities

import analytics.AnalyticsHelper
import android.Manifest
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.CallLog
import android.provider.Settings
import android.text.Html
import android.text.SpannableStringBuilder
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.Keep
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.calllog.CallLogSync
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.bravatix.activities.sendinvitesactivity.InviteFriendsActivity
import com.bravatix.activities.versionmigration.CriticalVersionMigratorScreen
import com.bravatix.adapters.homescreenv2.adapters.NotificationActionListener
import com.bravatix.addnewoptions.AddNewOptions
import com.bravatix.appupdatecheck.AppUpdateRequiredActivity
import com.bravatix.cardfragments.notice.models.Post
import com.bravatix.contacts.SyncNotificationActionReceiver
import com.bravatix.deeplink.DeepLinkDispatcher
import com.bravatix.fragments.AllContactsFragment
import com.bravatix.fragments.ContactsListFragment
import com.bravatix.fragments.TagPagerFragment
import com.bravatix.fragments.homescreenv2.fragments.HomeScreenFragment
import com.bravatix.home.pendingnotifications.NotificationActivity
import com.bravatix.location.views.LocationViewActivity
import com.bravatix.models.ContactDbManager
import com.bravatix.models.UserSettings
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.qrcodefeature.QrCodeScanningActivity
import com.bravatix.searchandexplore.SearchAndExploreActivity
import com.bravatix.sharefromexternal.view.HandleSharingActivity
import com.bravatix.utils.AppConstants
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.CacheManager
import com.bravatix.utils.StringArrayCallback
import com.bravatix.utils.ContactUtils
import app.session.SessionServices
import com.bravatix.workers.UserSettingsSyncWorker
import com.eltavik.helperclasses.AccountDataStore
import com.eltavik.registration.RegistrationStep2
import app.contacts.connection.ContactConnectionManager
import app.feed.query.DatabaseProvider
import ui.DialogUtils
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.dialogs.CallFeatureType
import app.dialogs.CallerIdPromoDialog
import app.dialogs.ThemeDialogFragment
import features.FeatureFlags
import app.videocompression.ErrorLogger
import app.migration.MigrationState
import net.BravaTix.BravaTix
import app.network.ApiClientManager
import app.notice2.PostSenderFragment
import preferences.PreferenceStore
import schedulers.RxSchedulers
import app.core.ScreenScanManager
import search.setupSearchIndex
import app.background.work.FcmKeyStatusHelper
import app.background.work.UserInfoWorkerHelper
import app.tabs.MainTabs
import app.cache2.AnalyticsUtils
import app.update.UpdatePrefs
import java.io.File
import java.net.URI
import java.net.URISyntaxException
import java.util.Locale
import java.util.Stack
import java.util.concurrent.TimeUnit

@Keep
class HomeScreenV2 : BaseActivity() {

    /**
     * PreferenceStore wrapper created in onCreate; its shared preferences hold the flag that
     * records whether the device id was already uploaded.
     */
    protected var mPreferenceManager: PreferenceStore? = null
    /**
     * AppPreferences wrapper created at the start of onCreate; it holds the stored device id,
     * intro-dialog flags, verified ids and the caller-id and call-saving switches, and is
     * dereferenced with !! everywhere, so it must not be used before onCreate.
     */
    private var mISharedPreferenceManager: AppPreferences? = null
    /**
     * Created only on Android N and later by initScreenScanManager, so it stays null on older
     * devices; every caller uses ?. or a null check plus the same SDK check.
     */
    private var mScreenScanManager: ScreenScanManager? = null

    /**
     * Time in milliseconds when the current tab was entered; logTabViewExitAnalytics subtracts it
     * from the current time to report how long the tab was on screen.
     */
    protected var mTabEntryTime: Long = 0
    private var mPager: ViewPager? = null
    private var mPagerAdapter: FragmentPagerAdapter? = null
    private var mBottomBar: BottomNavigationView? = null
    private var mAppBarLayout: AppBarLayout? = null
    private var projectionManager: MediaProjectionManager? = null
    /**
     * Pager positions are indexes into this list, so every lookup of a tab's page goes through
     * enabledTabs.indexOf, which gives -1 for a tab that is not enabled.
     */
    private var enabledTabs: List<HomeTab> = MainTabs.ENABLED_TABS

    private val DEFAULT_SELECTED_TAB: HomeTab = MainTabs.DEFAULT_TAB
    /**
     * Read and written by the tab listeners through getCurrentSelectedTab and
     * setCurrentSelectedTab; initViewPagerAndBottomBar sets it from the restored position.
     */
    private var CURRENT_SELECTED_TAB: HomeTab = DEFAULT_SELECTED_TAB
    /**
     * Position of the tab last reported to analytics; -1 means no tab has been reported yet in
     * this activity instance, which logTabAnalytics treats as a first entry.
     */
    private var mPreviouslySelectedTab = -1
    /**
     * Set when logTabAnalytics reports a tab entry and cleared in onPause, so onResume reports an
     * entry only when no tab change has already done so.
     */
    private var mIsEnterAnalyticsLogged = false

    /**
     * History of pager positions used by onBackPressed and setUpTabs; initViewPagerAndBottomBar
     * seeds it only when the restored tab is the feed or calls tab, and the tab listeners get it
     * through getPagerStack.
     */
    private var pagerStack = Stack<Int>()
    /**
     * Filled with every enabled tab in onCreate by fillFragmentDataSet and handed to helper
     * classes through getFragmentsDataToBeFilled.
     */
    private var mFragmentsDataToBeFilled = HashSet<HomeTab>()

    /**
     * Bundle key for the path segment of an http or https deep link; handleDeepLinking checks it
     * before DEEP_LINK_PARAM1 in that branch.
     */
    val DEEP_LINK_PARAM2 = "param2"
    private val DEEP_LINK_PARAM_START_FLOW_NAME = "flow_name"
    private val DEEP_LINK_PARAM_SHAREAPP = "shareapp"

    // logical deeplink params
    private val DEEP_LINK_USER = "user"
    private val DEEP_LINK_HOME = "home"
    private val DEEP_LINK_PROFILE = "profile"
    private val DEEP_LINK_IDENTITY = "identity"
    private val DEEP_LINK_SETTING = "settings"
    private val DEEP_LINK_NOTIFICATION = "notifications"
    private val DEEP_LINK_ABOUT = "about"
    private val DEEP_LINK_NETWORKING = "networking"
    private val DEEP_LINK_EMERGENCY = "emergency"
    private val DEEP_LINK_FAVOURITE = "favourite"
    private val DEEP_LINK_ADDCONTACT = "addcontact"
    private val DEEP_LINK_APPSTORE = "appstore"
    private val DEEP_LINK_SEARCH = "search"
    private val DEEP_LINK_EXPLORE = "explore"
    private val DEEP_LINK_CONTACTS = "contacts"
    private val DEEP_LINK_ENABLE_CALLER_ID = "enable_caller_id"
    private val DEEP_LINK_SCAN_SAVE = "scan_save"

    /**
     * Passed to PostSenderFragment when an intent asks for the unsent-post dialog; helper classes
     * reach the same list through getUnsentAndFailedPosts.
     */
    private var mUnsentAndFailedPosts = ArrayList<Post>()

    /**
     * Posts its callbacks on the main looper; registerCallLogsContentObserver attaches it to the
     * call log provider and onDestroy detaches it.
     */
    private val mCallLogsContentObserver: ContentObserver = ContentChangeObserver(this, Handler(Looper.getMainLooper()))
    /**
     * Uses the application context rather than the activity, so the sync it starts does not hold
     * on to this screen; onContactsPermissionGranted runs it on a new thread.
     */
    var fetchCallLogs: Runnable = Runnable { CallLogSync.updateCallLogs(BravaTix.getAppContext()) }

    /*****************************************/
    /*** START - PERMISSION CALLBACKS ********/
    /*****************************************/
    var mRequestPermissionGranted: StringArrayCallback = StringArrayCallback { permissions ->
        onContactsPermissionGranted(permissions)
    }
    /***************************************************/
    /*** END - PERMISSION CALLBACKS ********/
    /**************************************************/

    private fun initBottomBarTabSelectListener() {
        // A failure while attaching the listener is printed, reported and logged instead of
        // crashing the screen, leaving the bar without a select listener.
        try {
            mBottomBar?.setOnNavigationItemSelectedListener(HomeScreenTabSelectListener(this))
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtils.reportException(mIntouchAccountManager, e)
            AppLogger.error("initBottomBarTabSelectListener: Crash! Reason: " + e.message)
        }
    }

    /**
     * Each receiver gets a distinct index from 0 to 3 as its second argument; they are registered
     * in registerLocalBroadCastReciever with the saved-contacts, call-log, frequents and
     * delete-contact filters and unregistered in onDestroy.
     */
    private var mContactsSavedReceiver: BroadcastReceiver = HomeScreenReceiver2(this, 0)
    private val mCallLogsChangeReceiver: BroadcastReceiver = HomeScreenReceiver2(this, 1)
    private val mFrequentsChanges: BroadcastReceiver = HomeScreenReceiver2(this, 2)
    private val mDeleteContactReceiver: BroadcastReceiver = HomeScreenReceiver2(this, 3)
    /**
     * Guards registerLocalBroadCastReciever so the repeated onStart calls register each receiver
     * only once.
     */
    private var receiversRegistered = false


    /**
     * Binds the pager and bottom bar, then restores the last saved tab; handleDeepLinking and the
     * tab listeners dereference mPager and mBottomBar with !!, so this must run before them in
     * onCreate.
     */
    private fun initViewPagerAndBottomBar() {
        mPager = findViewById(R.id.paged_content)
        mBottomBar = findViewById(R.id.bottom_navigation_view)
        mBottomBar!!.itemIconTintList = null
        mPagerAdapter = HomeScreenPagerAdapter(this, supportFragmentManager)
        mPager!!.addOnPageChangeListener(HomeScreenPageChangeListener(this))
        mPager!!.adapter = mPagerAdapter

        // Starts from the default tab's position and is replaced only when a saved value parses as
        // an integer; a value that fails to parse is ignored, keeping the default.
        var selectedTabPosition = enabledTabs.indexOf(DEFAULT_SELECTED_TAB)
        // saveCurrentTab writes only the feed, calls or default tab's position under this key, so
        // the restored index is one of those positions.
        val savedSelectedTab: String? = mIntouchAccountManager.getStringValue(CURRENT_TAB_ACCOUNTMANAGER)
        if (savedSelectedTab != null) {
            try {
                selectedTabPosition = savedSelectedTab.toInt()
            } catch (exception: Exception) {
            }
        }

        // Keeps every page except the visible one alive offscreen; with four enabled tabs the
        // limit is 3, so all tab fragments stay attached and instantiateItem elsewhere finds the
        // existing fragments.
        mPager!!.offscreenPageLimit = enabledTabs.size - 1
        mPager!!.currentItem = selectedTabPosition
        // The menu item is checked by position, so the bottom bar's item order has to match the
        // order of enabledTabs.
        mBottomBar!!.menu.getItem(selectedTabPosition).isChecked = true
        CURRENT_SELECTED_TAB = enabledTabs[selectedTabPosition]
        // Only the feed and calls tabs seed the back history; restoring any other tab leaves
        // pagerStack empty, which makes onBackPressed fall through to the default back behaviour.
        if (CURRENT_SELECTED_TAB == HomeTab.FEED_TAB || CURRENT_SELECTED_TAB == HomeTab.CALLS_TAB) {
            pagerStack.push(enabledTabs.indexOf(CURRENT_SELECTED_TAB))
        }
    }

    /**
     * Exposed to Java callers as a plain field so notification action views can forward accept
     * clicks to a HomeScreenCallbacks bound to this screen.
     */
    @JvmField
    var mConnectionAcceptClickListener : NotificationActionListener = HomeScreenCallbacks(this)
    /**
     * Binds the app bar view and opens the shared sessions; a failure is only logged, so the
     * screen continues with whatever sessions did open.
     */
    private fun commonInitializations() {
        try {
            mAppBarLayout = findViewById(R.id.act_pager__appbar_layout)
            // init only opens the sessions that are not open yet.
            SessionServices.initSessions(mActivity)
        } catch (exception: Exception) {
            AppLogger.error("commonInitializations: Crash! Reason: " + exception.message)
        }
    }

    /**
     * Asks for the contacts permissions only when any of them is missing; the result returns
     * through onRequestPermissionsResult, and any exception is logged and reported rather than
     * thrown.
     */
    private fun checkContactsReadPermission() {
        try {
            if (!AppUtils2.hasPermissions(mActivity, AppUtils2.CONTACT_PERMISSIONS)) {
                AppUtils2.requestContactsPermissions(null, mActivity)
            }
        } catch (e: Exception) {
            AppLogger.error("Exception while trying to check/request phone read permission .")
            AppUtils.reportException(mIntouchAccountManager, e)
        }
    }

    /**
     * Shows the new-account sync prompt only when the intent carries INTENT_SYNC_ALERT set to
     * true; the account name, type and raw contact count all come from the same intent, and the
     * chosen button is handled by onSyncAlertOptionClicked.
     */
    private fun checkSyncAlert(intent: Intent?) {
        if (intent != null && intent.hasExtra(INTENT_SYNC_ALERT)
            && intent.getBooleanExtra(INTENT_SYNC_ALERT, false)
        ) {
            val accountName = intent.getStringExtra("bravatix.sync.key.accountname")
            val accountType = intent.getStringExtra("bravatix.sync.key.accounttype")
            val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                onSyncAlertOptionClicked(accountName, accountType, dialog, which)
            }

            // Show Dialog
            val count = intent.getIntExtra("bravatix.sync.key.rawscount", 0)
            // The title uses the plural contacts resource with the raw count, defaulting to 0 when
            // the extra is missing; a count of 3 selects the quantity string for 3 and fills it
            // with 3.
            val content = getString(R.string.ui_text_sync_storage_notify_user_desc,
                resources.getQuantityString(R.plurals.contacts, count, count))
            // For type "work" and name "office" the string is "work (office)", and formatBoldText
            // bolds that part inside the account-name sentence.
            val accountString = "$accountType ($accountName)"
            val cs = getString(R.string.ui_text_sync_account_name, accountString)
            val spannable: SpannableStringBuilder = AppUtils.formatBoldText(cs, accountString)

            val mActivity = mActivity
            val yesText = getString(R.string.ui_text_yes)
            val noText = getString(R.string.ui_text_no)
            val builder = AlertDialog.Builder(mActivity, R.style.AlertDialogTheme)
            // The title is set only when the formatted content is non-null; the message and both
            // buttons are always set.
            content?.let {
                builder.setTitle(it)
            }

            builder.setMessage(spannable)
            builder.setPositiveButton(yesText, dialogClickListener)
            builder.setNegativeButton(noText, dialogClickListener)
            builder.show()
        }
    }

    /**
     * Builds an explicit intent to SyncNotificationActionReceiver carrying the account name and
     * type, adds one action flag by button and starts it as a service; the dialog argument is not
     * used.
     */
    private fun onSyncAlertOptionClicked(
        accountName: String?,
        accountType: String?,
        dialog: DialogInterface?,
        which: Int
    ) {
        val intent = Intent(mActivity, SyncNotificationActionReceiver::class.java)
        intent.putExtra("bravatix.sync.key.accountname", accountName)
        intent.putExtra("bravatix.sync.key.accounttype", accountType)
        // The negative button adds the sync-contacts action and logs click_sync; the positive
        // button adds the skip action and logs click_skip; any other button sends the intent with
        // neither action flag.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            intent.putExtra("bravatix.sync.action.synccontacts", true)
            analytics.AnalyticsHelper.logEventWithParam("sync_new_account", "click_sync", null, "field_account_type", accountType)
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            intent.putExtra("bravatix.sync.action.skip", true)
            analytics.AnalyticsHelper.logEventWithParam("sync_new_account", "click_skip", null, "field_account_type", accountType)
        }
        // Starts the service for every button, including one that matched neither branch above.
        startService(intent)
    }

    /**
     * Runs the call-log sync only while the screen is not finishing; any exception is sent to
     * ErrorLogger instead of reaching the calling thread.
     */
    fun syncCallLogsIfActive() {
        try {
            if (mActivity != null && !mActivity!!.isFinishing) {
                CallLogSync.updateCallLogs(mActivity)
            }
        } catch (exception: Exception) {
            ErrorLogger.logError(exception, "fetchLatestCallLogs home screen, exception: ")
        }
    }

    /**
     * Checks the activity before spawning a thread and syncCallLogsIfActive checks again inside
     * it, since the screen may begin finishing in between.
     */
    private fun fetchLatestCallLogs() {
        if (mActivity != null && !mActivity!!.isFinishing) {
            Thread { syncCallLogsIfActive() }.start()
        }
    }

    /**
     * Adding to a HashSet makes repeated calls harmless: each enabled tab appears at most once.
     */
    private fun fillFragmentDataSet() {
        mFragmentsDataToBeFilled.addAll(enabledTabs)
    }

    /**
     * Builds the contacts list used inside the home screen: search and header disabled, embedded
     * flag set, and the game plank flag taken from shouldShowGamePLank.
     */
    private fun getALlContactsFragmentInstance(): ContactsListFragment {
        val fragment = AllContactsFragment()
        fragment.setSearchEnabled(false)
        fragment.showHeader = false
        fragment.embeddedInHomeScreen = true
        fragment.showGamePlank = shouldShowGamePLank()
        return fragment
    }

    private fun getCurrentFragment(): Fragment? {
        return supportFragmentManager.findFragmentById(R.id.fragment_container)
    }

    private fun shouldShowDotBadgeInContactListIcon(): Boolean {
        return shouldShowGamePLank()
    }

    /**
     * Cached result of shouldShowGamePLank; null means not yet computed for this activity
     * instance.
     */
    private var mShouldShowGamePlank: Boolean? = null

    /**
     * Computes the answer once per activity instance and caches it; the plank is shown only when
     * neither game flag has been seen and the remembered-contact table exists and holds zero rows,
     * otherwise the cached value stays false.
     */
    private fun shouldShowGamePLank(): Boolean {
        if (mShouldShowGamePlank == null) {
            mShouldShowGamePlank = false
            val hasSeenSyteniaGame = UserSettings.getInstance().getBooleanValue("sytenia_game_seen")
            val hasSeenExistingGamePlank = UserSettings.getInstance().getBooleanValue("contact_list_game_plank_seen")

            // If old game plank seen, don't show.
            if (!hasSeenSyteniaGame && !hasSeenExistingGamePlank) {
                // A null DAO keeps the result false, the same as having at least one remembered
                // contact.
                val rememberContactDao = SessionServices.readableSession.rememberContactDao
                // If user has no remembered contacts, then show the new game plank.
                if (rememberContactDao != null && rememberContactDao.count() == 0L) {
                    mShouldShowGamePlank = true
                }
            }
        }
        return mShouldShowGamePlank!!
    }

    /**
     * Routes a deep link by its URI scheme: bravatix and intouch links go by the param1 key or by
     * one of several fallback keys, http and https links by param2 or a username in param1, and
     * spaces or dome links by param1 or the same fallback keys. Parsed values come from the intent
     * extras, not from the URI itself, except for the contacts query string.
     */
    private fun handleDeepLinking(intent: Intent) {
        // Intents without the flag are only logged, so callers may pass any intent.
        if (intent.getBooleanExtra("is_deep_link_flag", false)) {
            val weburl = intent.getStringExtra("weburl")
            val extras = intent.extras
            // A missing extras bundle throws at the !! below and lands in the generic catch, which
            // logs and aborts without navigating.
            try {
                val deeplinkUriStr: String?
                val uri: URI?
                if (extras!!.containsKey("deep_link_uri")) {
                    // Without an MCI the link is not routed inside the app but handed to
                    // openWebLink with the web URL and raw deep-link string.
                    deeplinkUriStr = extras.getString("deep_link_uri")
                    AppLogger.debug("Url received: $deeplinkUriStr")
                    if (!AccountDataStore.hasMci()) {
                        analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_nothandled", null)
                        AppUtils.openWebLink(mActivity, weburl, deeplinkUriStr)
                        return
                    }
                    // A present key with a null value shows the default tab; uri stays null, so
                    // the check below stops routing.
                    if (deeplinkUriStr != null) {
                        // Handle the URL
                        uri = URI(deeplinkUriStr)
                    } else {
                        analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_nothandled", null)
                        mPager!!.setCurrentItem(enabledTabs.indexOf(DEFAULT_SELECTED_TAB))
                        AppLogger.error("Deeplink url null found.")
                        uri = null
                    }
                } else {
                    // No deep_link_uri key at all also falls back to the default tab and stops at
                    // the null check below.
                    mPager!!.setCurrentItem(enabledTabs.indexOf(DEFAULT_SELECTED_TAB))
                    AppLogger.error("DeepLink URI null found.")
                    deeplinkUriStr = null
                    uri = null
                }
                if (uri == null) {
                    AppLogger.error("URL received for deep linking is null")
                    return
                }

                // A URI without a scheme, such as a bare relative path, ends routing silently.
                val scheme = uri.scheme ?: return
                // Both the bravatix and intouch schemes, compared without case, share this branch.
                if (scheme.equals("bravatix", ignoreCase = true) || scheme.equals("intouch", ignoreCase = true)) {
                    // Without param1 the link is routed by the first of these keys present, in
                    // this order: icontact_id, explore_category, flow_name, then shareapp; routing
                    // ends after this block either way.
                    if (!extras.containsKey(DEEP_LINK_PARAM1)) {
                        // An empty or null contact id falls back to the web link instead of
                        // opening contact details.
                        if (extras.containsKey(DEEP_LINK_PARAMETER_ICONTACTID)) {
                            val iContactId: String? = extras.getString(DEEP_LINK_PARAMETER_ICONTACTID)
                            if (!AppUtils.isNullOrEmpty(iContactId)) {
                                analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_sharelink_icontactid", null)
                                val detailsIntent = Intent(mActivity, NextGenContactDetailsView::class.java)
                                detailsIntent.putExtra("iContact:iContactId", iContactId)
                                startActivity(detailsIntent)
                            } else {
                                analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_nothandled", null)
                                AppUtils.openWebLink(mActivity, weburl, deeplinkUriStr)
                            }
                        } else if (extras.containsKey("explore_category")) {
                            val exploreCategory = extras.getString("explore_category")
                            val discoverIntent = Intent(this, DiscoverActivity::class.java)
                            discoverIntent.putExtra("extra_hide_loader_container", true)
                            discoverIntent.putExtra("extra_explore_category", exploreCategory)
                            startActivity(discoverIntent)
                        } else if (extras.containsKey(DEEP_LINK_PARAM_START_FLOW_NAME)) {
                            val flowName = extras.getString(DEEP_LINK_PARAM_START_FLOW_NAME)
                            if (DEEP_LINK_ENABLE_CALLER_ID.equals(flowName, ignoreCase = true)) {
                                val fm = supportFragmentManager
                                val dialog = CallerIdPromoDialog(null)
                                val arguments = Bundle()
                                arguments.putSerializable("key_feature_type", CallFeatureType.CALLER_ID)
                                dialog.arguments = arguments
                                dialog.show(fm, "caller_id_feature_dialog")
                            } else if (DEEP_LINK_SCAN_SAVE.equals(flowName, ignoreCase = true)) {
                                // The scan flow needs ScreenScanManager, which exists only on
                                // Android N and later, and ?. also skips it if
                                // initScreenScanManager has not run yet.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    mScreenScanManager?.startScanFlow()
                                }
                            }
                        } else if (extras.containsKey(DEEP_LINK_PARAM_SHAREAPP)) {
                            // "direct" shows the invite info dialog and "ui" opens
                            // InviteFriendsActivity; both comparisons ignore case and any other
                            // value does nothing.
                            val shareApp: String? = extras.getString(DEEP_LINK_PARAM_SHAREAPP)
                            if ("direct".equals(shareApp, ignoreCase = true)) {
                                AppUtils.showInfoDialog(
                                    this.mActivity, getString(R.string.invite_ui_dailog_title),
                                    getString(R.string.invite_ui_dailog_html_msg, "https://app.example/download"), null
                                )
                            } else if ("ui".equals(shareApp, ignoreCase = true)) {
                                startActivity(Intent(this, InviteFriendsActivity::class.java))
                            }
                        } else {
                            AppLogger.error("Path not received. Deep Linking not possible")
                        }
                        return
                    }
                    // param1 values are compared without case; a value that matches none of the
                    // named cases goes to openTabByDeepLink with the raw URL strings.
                    val param1 = extras.getString(DEEP_LINK_PARAM1)
                    // The home and notification links both switch to the feed tab; notification
                    // also opens NotificationActivity with a fade.
                    if (DEEP_LINK_HOME.equals(param1, ignoreCase = true)) {
                        analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_bravatix_home", null)
                        mPager!!.setCurrentItem(enabledTabs.indexOf(HomeTab.FEED_TAB))
                    } else if (DEEP_LINK_ABOUT.equals(param1, ignoreCase = true)) {
                        analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_bravatix_about", null)
                        openSettingsTab()
                    } else if (DEEP_LINK_NOTIFICATION.equals(param1, ignoreCase = true)) {
                        analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_bravatix_notification", null)
                        mPager!!.setCurrentItem(enabledTabs.indexOf(HomeTab.FEED_TAB))
                        mActivity.startActivity(Intent(mActivity, NotificationActivity::class.java))
                        mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    } else if (DEEP_LINK_SETTING.equals(param1, ignoreCase = true)) {
                        analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_bravatix_setting", null)
                        openSettingsTab()
                    } else if (DEEP_LINK_PROFILE.equals(param1, ignoreCase = true) ||
                        DEEP_LINK_IDENTITY.equals(param1, ignoreCase = true)
                    ) {
                        analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_bravatix_identity", null)
                        openIdentityScreen()
                    } else if (DEEP_LINK_APPSTORE.equals(param1, ignoreCase = true)) {
                        // Closes the home screen after opening the store page, so returning from
                        // the store does not land back here.
                        analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_bravatix_appstore", null)
                        AppUtils.openAppStore(mActivity)
                        finish()
                    } else if (DEEP_LINK_EXPLORE.equals(param1, ignoreCase = true)) {
                        val discoverIntent = Intent(this, DiscoverActivity::class.java)
                        discoverIntent.putExtra("extra_hide_loader_container", true)
                        discoverIntent.putExtra("extra_explore_category", null as String?)
                        startActivity(discoverIntent)
                    } else if (DEEP_LINK_SEARCH.equals(param1, ignoreCase = true)) {
                        val searchIntent = Intent(mActivity, SearchAndExploreActivity::class.java)
                        searchIntent.putExtra("is_deep_link_flag", true)
                        mActivity.startActivity(searchIntent)
                    } else if ("spaces".equals(param1, ignoreCase = true) || "dome".equals(param1, ignoreCase = true)) {
                        // The spaces and dome values select the spaces tab; if it is not enabled,
                        // indexOf gives -1.
                        analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_bravatix_spaces", null)
                        mPager!!.setCurrentItem(enabledTabs.indexOf(HomeTab.SPACES_TAB))
                    } else if (DEEP_LINK_CONTACTS.equals(param1, ignoreCase = true)) {
                        // Optional sort field ("s") and sort order ("o") query params
                        var sortBy = -1
                        // Both sort values keep -1 when the query lacks them, holds an unknown
                        // value, or parsing throws, and -1 means leave that setting unchanged.
                        var sortOrder = -1
                        try {
                            // Only the s and o query parameters of the URI are read.
                            val query = uri.query
                            val sortParam = ContactUtils.getQueryParameter(query, "s")
                            val orderParam = ContactUtils.getQueryParameter(query, "o")
                            // s maps first_name, last_name, company, time_added, time_modified and
                            // frequency to 0 through 5 as listed; for ?s=last_name&o=desc sortBy
                            // becomes 1 and sortOrder becomes 1.
                            sortBy = if (sortParam != null) {
                                when (sortParam.lowercase(Locale.getDefault())) {
                                    "time_added" -> 3
                                    "first_name" -> 0
                                    "last_name" -> 1
                                    "company" -> 2
                                    "time_modified" -> 4
                                    "frequency" -> 5
                                    else -> -1
                                }
                            } else {
                                -1
                            }
                            // o accepts asc as 0 and desc as 1, matched in lower case; a missing o
                            // yields -1.
                            sortOrder = when (orderParam?.lowercase(Locale.getDefault())) {
                                "asc" -> 0
                                "desc" -> 1
                                else -> -1
                            }
                        } catch (e: Exception) {
                            AppLogger.error("exception while getting query params from contacts deeplink: $e")
                        }
                        val contactsTab = HomeTab.CONTACTS_TAB
                        // Without a contacts tab the link lands on the spaces tab instead.
                        if (enabledTabs.contains(contactsTab)) {
                            analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_bravatix_contacts", null)
                            mPager!!.setCurrentItem(enabledTabs.indexOf(contactsTab))
                            // The contacts page is switched to first, then fetched from the
                            // adapter, so the sort options apply to the fragment the pager shows.
                            val fragment = mPager!!.adapter!!.instantiateItem(mPager!!, enabledTabs.indexOf(contactsTab))
                            if (fragment is ContactsListFragment) {
                                // Both values go through setSortOptions; only a sort field is also
                                // saved to UserSettings before the list refreshes; only an order
                                // uses setSortOrder2; neither leaves the list as it was.
                                if (sortBy != -1 && sortOrder != -1) {
                                    fragment.setSortOptions(sortBy, sortOrder)
                                } else if (sortBy != -1) {
                                    fragment.sortBy = sortBy
                                    UserSettings.getInstance().setSortBy(fragment.sortBy)
                                    fragment.refreshList()
                                } else if (sortOrder != -1) {
                                    fragment.setSortOrder2(sortOrder)
                                }
                            }
                        } else {
                            // This event name differs from the one logged when the contacts tab is
                            // enabled, which keeps the two outcomes apart in analytics.
                            analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_spaces_contacts", null)
                            mPager!!.setCurrentItem(enabledTabs.indexOf(HomeTab.SPACES_TAB))
                            // Posting the spaces page creation to the pager's queue runs it after
                            // the current navigation step.
                            mPager!!.post { instantiateSpacesTab() }
                        }
                    } else if ("map".equals(param1, ignoreCase = true)) {
                        analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_bravatix_map", null)
                        // With the location feature off, a message dialog is shown instead of the
                        // map, and its button only dismisses it.
                        if (FeatureFlags.isLocationEnabled()) {
                            startActivity(Intent(this, LocationViewActivity::class.java))
                        } else {
                            DialogUtils.showMessageDialog(
                                this, "",
                                "Sorry, location feature is currently not enabled.",
                                DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() }
                            )
                        }
                    } else {
                        // Any other param1 value is treated as a calls-tab action or, failing
                        // that, a web link.
                        openTabByDeepLink(param1, deeplinkUriStr, weburl)
                    }
                } else if (scheme.equals(DEEP_LINK_SCHEME_HTTP, ignoreCase = true) || uri.scheme
                        .equals(DEEP_LINK_SCHEME_HTTPS, ignoreCase = true)
                ) {
                    // In the web branch a param2 path takes precedence over param1; a param2 key
                    // with a null value does nothing.
                    if (extras.containsKey(DEEP_LINK_PARAM2)) {
                        val path = extras.getString(DEEP_LINK_PARAM2)
                        // A profile or identity path opens the identity screen; any other path
                        // reads the username from param1.
                        if (path != null) {
                            AppLogger.debug("Received path for depplinking".plus(path))
                            if (path.equals(DEEP_LINK_PROFILE, ignoreCase = true) || path.equals(
                                    DEEP_LINK_IDENTITY, ignoreCase = true
                                )
                            ) {
                                analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_sharelink_identity", null)
                                openIdentityScreen()
                            } else {
                                // A username with a local contact opens its details; an unknown
                                // one opens the web link.
                                val username = extras.getString(DEEP_LINK_PARAM1)
                                if (ContactDbManager.getByUsername(null, username) != null) {
                                    analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_user", null)
                                    val detailsIntent = Intent(mActivity, NextGenContactDetailsView::class.java)
                                    detailsIntent.putExtra("iContact:keyInTouchId", username)
                                    startActivity(detailsIntent)
                                } else {
                                    analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_nothandled", null)
                                    AppLogger.debug("URL redirecting to web  view$deeplinkUriStr")
                                    AppUtils.openWebLink(mActivity, weburl, deeplinkUriStr)
                                }
                            }
                        }
                    } else if (extras.containsKey(DEEP_LINK_PARAM1)) {
                        // A null username does nothing; "user" switches to the feed tab and ends
                        // routing.
                        val username = extras.getString(DEEP_LINK_PARAM1)
                        if (username != null) {
                            // Home
                            if (username.equals(DEEP_LINK_USER, ignoreCase = true)) {
                                // Returning here keeps the lookup below from treating "user" as a
                                // username.
                                mPager!!.setCurrentItem(enabledTabs.indexOf(HomeTab.FEED_TAB))
                                return
                            }
                            // A known username opens contact details and closes the home screen;
                            // an unknown one is sent to DeepLinkDispatcher and the home screen
                            // also closes.
                            if (ContactDbManager.getByUsername(null, username) != null) {
                                analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_user", null)
                                val detailsIntent = Intent(mActivity, NextGenContactDetailsView::class.java)
                                detailsIntent.putExtra("iContact:keyInTouchId", username)
                                startActivity(detailsIntent)
                                finish()
                            } else {
                                // Let the deep link dispatcher handle unknown usernames.
                                val intentUri = "bravatix://username/$username"
                                val htt = Intent(Intent.ACTION_VIEW, Uri.parse(intentUri), this, DeepLinkDispatcher::class.java)
                                htt.putExtra("weburl", weburl)
                                htt.putExtra("deeplink_url", deeplinkUriStr)
                                startActivity(htt)
                                finish()
                            }
                        }
                    }
                } else if (scheme.equals("spaces", ignoreCase = true) || scheme.equals("dome", ignoreCase = true)) {
                    // The spaces and dome schemes reuse the param1 routing of the app scheme,
                    // except that contacts here maps to the spaces tab and the event names use the
                    // deeplink_spaces prefix.
                    if (extras.containsKey(DEEP_LINK_PARAM1)) {
                        val param1 = extras.getString(DEEP_LINK_PARAM1)
                        // spaces, contacts and dome all select the spaces tab in this branch.
                        if ("spaces".equals(param1, ignoreCase = true) || DEEP_LINK_CONTACTS.equals(
                                param1, ignoreCase = true
                            ) || "dome".equals(param1, ignoreCase = true)
                        ) {
                            analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_spaces_spaces", null)
                            mPager!!.setCurrentItem(enabledTabs.indexOf(HomeTab.SPACES_TAB))
                        } else if (DEEP_LINK_HOME.equals(param1, ignoreCase = true)) {
                            analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_spaces_home", null)
                            mPager!!.setCurrentItem(enabledTabs.indexOf(HomeTab.FEED_TAB))
                        } else if (DEEP_LINK_ABOUT.equals(param1, ignoreCase = true)) {
                            analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_spaces_about", null)
                            openSettingsTab()
                        } else if (DEEP_LINK_NOTIFICATION.equals(param1, ignoreCase = true)) {
                            analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_spaces_notification", null)
                            mPager!!.setCurrentItem(enabledTabs.indexOf(HomeTab.FEED_TAB))
                            mActivity.startActivity(Intent(mActivity, NotificationActivity::class.java))
                            mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        } else if (DEEP_LINK_SETTING.equals(param1, ignoreCase = true)) {
                            analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_spaces_setting", null)
                            openSettingsTab()
                        } else if (DEEP_LINK_PROFILE.equals(param1, ignoreCase = true) || DEEP_LINK_IDENTITY.equals(
                                param1,
                                ignoreCase = true
                            )
                        ) {
                            analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_spaces_identity", null)
                            openIdentityScreen()
                        } else if (DEEP_LINK_APPSTORE.equals(param1, ignoreCase = true)) {
                            analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_spaces_appstore", null)
                            AppUtils.openAppStore(mActivity)
                            finish()
                        } else if (DEEP_LINK_EXPLORE.equals(param1, ignoreCase = true)) {
                            val discoverIntent = Intent(this, DiscoverActivity::class.java)
                            discoverIntent.putExtra("extra_hide_loader_container", true)
                            discoverIntent.putExtra("extra_explore_category", null as String?)
                            startActivity(discoverIntent)
                        } else if (DEEP_LINK_SEARCH.equals(param1, ignoreCase = true)) {
                            val searchIntent = Intent(mActivity, SearchAndExploreActivity::class.java)
                            searchIntent.putExtra("is_deep_link_flag", true)
                            mActivity.startActivity(searchIntent)
                        } else if ("map".equals(param1, ignoreCase = true)) {
                            analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_spaces_map", null)
                            if (FeatureFlags.isLocationEnabled()) {
                                startActivity(Intent(this, LocationViewActivity::class.java))
                            } else {
                                DialogUtils.showMessageDialog(
                                    this, "",
                                    "Sorry, location feature is currently not enabled.",
                                    DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() }
                                )
                            }
                        } else {
                            // Unmatched values go to the calls-tab action handler, as in the
                            // app-scheme branch.
                            openTabByDeepLink(param1, deeplinkUriStr, weburl)
                        }
                    } else {
                        // Without param1 this branch checks shareapp first, then icontact_id, then
                        // explore_category, and does nothing if none is present.
                        if (extras.containsKey(DEEP_LINK_PARAM_SHAREAPP)) {
                            val shareApp: String? = extras.getString(DEEP_LINK_PARAM_SHAREAPP)
                            if ("direct".equals(shareApp, ignoreCase = true)) {
                                AppUtils.showInfoDialog(
                                    this.mActivity, getString(R.string.invite_ui_dailog_title),
                                    getString(R.string.invite_ui_dailog_html_msg, "https://app.example/download"), null
                                )
                            } else if ("ui".equals(shareApp, ignoreCase = true)) {
                                startActivity(Intent(this, InviteFriendsActivity::class.java))
                            }
                        } else if (extras.containsKey(DEEP_LINK_PARAMETER_ICONTACTID)) {
                            val iContactId: String? = extras.getString(DEEP_LINK_PARAMETER_ICONTACTID)
                            if (!AppUtils.isNullOrEmpty(iContactId)) {
                                analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_sharelink_icontactid", null)
                                val detailsIntent = Intent(mActivity, NextGenContactDetailsView::class.java)
                                detailsIntent.putExtra("iContact:iContactId", iContactId)
                                startActivity(detailsIntent)
                            } else {
                                analytics.AnalyticsHelper.logEvent("deeplink", "deeplink_nothandled", null)
                                AppUtils.openWebLink(mActivity, weburl, deeplinkUriStr)
                            }
                        } else if (extras.containsKey("explore_category")) {
                            val exploreCategory = extras.getString("explore_category")
                            val discoverIntent = Intent(this, DiscoverActivity::class.java)
                            discoverIntent.putExtra("extra_hide_loader_container", true)
                            discoverIntent.putExtra("extra_explore_category", exploreCategory)
                            startActivity(discoverIntent)
                        }
                    }
                }
            } catch (e: URISyntaxException) {
                // Raised by the URI constructor for a malformed deep-link string; routing stops
                // with nothing navigated beyond any fallback tab chosen before parsing.
                AppLogger.error("Exception while parsing URI. cannot proceed.")
            } catch (e: Exception) {
                AppLogger.error("Crash: Deep linking process aborted.")
            }
        } else {
            AppLogger.debug("Deeplink Intent is null.")
        }
    }

    /**
     * Asks the adapter for the spaces page so its fragment exists, without switching to it.
     */
    fun instantiateSpacesTab() {
        mPager!!.adapter!!.instantiateItem(mPager!!, enabledTabs.indexOf(HomeTab.SPACES_TAB))
    }

    /**
     * Clears the search bar only when the spaces page's fragment is a TagPagerFragment; any
     * exception, including a missing pager, is ignored.
     */
    private fun clearSearchBarInSearchFragment() {
        try {
            val fragment = mPager!!.adapter!!.instantiateItem(mPager!!, enabledTabs.indexOf(HomeTab.SPACES_TAB))
            if (fragment is TagPagerFragment) {
                fragment.clearSearchBar()
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * Starts IdentityActivity from the mActivity context.
     */
    private fun openIdentityScreen() {
        val context: Context = mActivity
        val identity = Intent(context, IdentityActivity::class.java)
        context.startActivity(identity)
    }

    /**
     * Opens SettingsActivity as a separate screen; the pager tab does not change.
     */
    private fun openSettingsTab() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    // Opens the calls tab (its HomeScreenFragment holds these actions) and performs the action
    // named by the deep link path.
    private fun openTabByDeepLink(path: String?, originaldeepUrl: String?, originalWebUrl: String?) {
        // setCurrentItem updates currentItem synchronously, so the instantiateItem below targets
        // the calls page, provided CALLS_TAB is enabled.
        mPager!!.setCurrentItem(enabledTabs.indexOf(HomeTab.CALLS_TAB))
        // Any page other than a HomeScreenFragment, or a failure to reach the adapter, stops the
        // action with an error log.
        val adapter = mPager!!.adapter
        val homeFragment = adapter!!.instantiateItem(
            mPager!!, mPager!!.currentItem
        )
        // favourite and the two tab actions are delegated to the fragment; addcontact opens
        // AddNewOptions for a result; anything else opens the web link.
        if (homeFragment is HomeScreenFragment) {
            try {
                if (DEEP_LINK_FAVOURITE.equals(path, ignoreCase = true)) {
                    analytics.AnalyticsHelper.sendEvent("deeplink", "deeplink_bravatix_favourite", null, null)
                    homeFragment.openFavouriteTab()
                } else if (DEEP_LINK_ADDCONTACT.equals(path, ignoreCase = true)) {
                    analytics.AnalyticsHelper.sendEvent("deeplink", "deeplink_bravatix_addcontact", null, null)
                    // The result returns to onActivityResult under REQUEST_ADD_NEW, which opens
                    // the option the user picked.
                    mActivity.startActivityForResult(
                        Intent(mActivity, AddNewOptions::class.java),
                        REQUEST_ADD_NEW
                    )
                    mActivity.overridePendingTransition(R.anim.slide_up_holo, R.anim.exit_fragment)
                } else if (DEEP_LINK_EMERGENCY.equals(path, ignoreCase = true)) {
                    analytics.AnalyticsHelper.sendEvent("deeplink", "deeplink_bravatix_emergency", null, null)
                    homeFragment.openEmergencyTab(mActivity)
                } else if (DEEP_LINK_NETWORKING.equals(path, ignoreCase = true)) {
                    analytics.AnalyticsHelper.sendEvent("deeplink", "deeplink_bravatix_networking", null, null)
                    homeFragment.openNetworkingTab(mActivity)
                } else {
                    // Paths with no matching action fall back to the web link built from the
                    // original URLs.
                    analytics.AnalyticsHelper.sendEvent("deeplink", "deeplink_nothandled", null, null)
                    AppUtils.openWebLink(mActivity, originalWebUrl, originaldeepUrl)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.error("Exception while trying to find deeplink of url :$originaldeepUrl")
            }
        } else {
            AppLogger.error("Pager is not initialized properly. Aborting deeplink process.")
        }
    }


    /**
     * Acts only when the intent carries the phone-state flag and the grant_permission action from
     * the notification, and only if the permission is still missing.
     */
    private fun checkPhoneStatePermissionNotificationRequest(intent: Intent?) {
        if (intent == null) return

        // The flag defaults to false, so intents without the extra are ignored.
        if (intent.getBooleanExtra(INTENT_ASK_PHONE_STATE_PERMISSION, false)) {
            // The action comparison ignores case; a null action skips the request.
            if (intent.action != null && intent.action!!.equals("com.bravatix.intent.action.notification.grant_permission", ignoreCase = true)) {
                AppLogger.debug("checkPhoneStatePermissionNotificationRequest called, asking for permission if not granted")
                if (!AppUtils2.hasPhoneStatePermission(this)) {

                    // Trigger permission request
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.READ_PHONE_STATE
                        )
                    ) {
                        // When a rationale is due the user is asked first: agree triggers
                        // showRequestPhoneStateDialog and disagree only dismisses.
                        AppUtils.showAlertDialog(this, null,
                            Html.fromHtml(getString(R.string.ui_text_status_rationale_phone_state, getString(R.string.app_name))),
                            getString(R.string.ui_text_agree),
                            DialogInterface.OnClickListener { di, which -> showRequestPhoneStateDialog(di, which) },
                            getString(R.string.ui_text_disagree),
                            DialogInterface.OnClickListener { di, which -> dismissDialog(di, which) },
                            false, null, true)
                    } else {
                        // The result returns to onRequestPermissionsResult under
                        // REQUEST_CODE_PHONE_STATE_PERMISSION, where a grant sends the caller-id
                        // refresh broadcast.
                        ActivityCompat.requestPermissions(
                            this, arrayOf(Manifest.permission.READ_PHONE_STATE),
                            REQUEST_CODE_PHONE_STATE_PERMISSION)
                    }
                }

            }
        }
    }

    /**
     * Uses pagerStack as tab history: an empty stack or being on the feed or calls tab leaves the
     * screen, otherwise it returns to the last saved position.
     */
    override fun onBackPressed() {
        try {
            // Back from the feed or calls tab always leaves the screen, even if pagerStack still
            // holds entries.
            if (pagerStack.size < 1 || mPager!!.currentItem == enabledTabs.indexOf(HomeTab.FEED_TAB) ||
                mPager!!.currentItem == enabledTabs.indexOf(HomeTab.CALLS_TAB) ) {
                super.onBackPressed()
            } else {
                // Example: with pagerStack [1, 3, 1], the position is 1; pop removes the top 1 and
                // remove then drops the first other 1, leaving [3].
                val lastItem = pagerStack.lastElement()
                pagerStack.remove(pagerStack.pop())
                mPager!!.currentItem = lastItem.toInt()
                // The bottom bar's selected item id is set to the same number as the page
                // position.
                mBottomBar!!.selectedItemId = lastItem.toInt()
            }
        }catch (e: Exception){
            AppUtils.reportException(mIntouchAccountManager, Throwable("home screen v2 crashed onBackPressed() " +e.localizedMessage))
            e.printStackTrace()
        }
    }

    /**
     * Attaches the reselect listener; mBottomBar must already be bound by
     * initViewPagerAndBottomBar, or the !! throws.
     */
    private fun initBottomBarTabsReselectListner() {
        mBottomBar!!.setOnNavigationItemReselectedListener(HomeScreenReselectListener(this))
    }

    /**
     * Handles the accept, decline or more-options buttons on a connection-request notification;
     * the sender MCI, IID and time come from the intent, and the flag extras are removed after
     * use.
     */
    private fun initPmConnectionRequestFlow(intent: Intent?) {
        try {
            if (intent != null) {
                // Intents from any other source return early, so this is safe to call for every
                // onCreate and onNewIntent.
                if (!intent.hasExtra("com.bravatix.intent.extras.accept_or_decline") &&
                    !intent.hasExtra("com.bravatix.intent.extras.more_options_for_accept")) {
                    AppLogger.info("Not coming from accept/decline/more_options flow in the notifications...")
                    return
                }

                // the intent has been sent from a notification
                val notificationType: String? = intent.getStringExtra("com.bravatix.intent.extras.notif_type")
                // The notification uid is read but not stored.
                intent.getStringExtra("com.bravatix.intent.extras.notif_uid")
                val pushedByMci: String? = intent.getStringExtra("com.bravatix.intent.extras.notif_sender_mci")
                val pushedByIid: String? = intent.getStringExtra("com.bravatix.intent.extras.notif_sender_iid")
                // A missing time becomes -1 and is passed on as the string "-1".
                val time: Long = intent.getLongExtra("com.bravatix.intent.extras.notif_time", -1L)
                if ("connection_request".equals(notificationType, ignoreCase = true)) {

                    // The more-options path wins when both extras are present; removing both keys
                    // stops a later pass over the same Intent object from acting again.
                    if (intent.hasExtra("com.bravatix.intent.extras.more_options_for_accept") &&
                        intent.getBooleanExtra("com.bravatix.intent.extras.more_options_for_accept", false)) {
                        // show a dialog asking identity to send to the pusher
                        intent.removeExtra("com.bravatix.intent.extras.more_options_for_accept")
                        intent.removeExtra("com.bravatix.intent.extras.accept_or_decline")

                        // The literal "push_message" is passed as the message body for every
                        // notification-driven connection action.
                        showCreateConnectionDialog(pushedByMci, pushedByIid, "push_message", time.toString())

                    } else if (intent.hasExtra("com.bravatix.intent.extras.accept_or_decline")) {
                        // check if accept or decline was expressed:
                        val yeschecked = intent.getBooleanExtra("com.bravatix.intent.extras.accept_or_decline", false)
                        // The extra is removed before acting, so a repeated pass over this Intent
                        // finds neither key and returns early.
                        intent.removeExtra("com.bravatix.intent.extras.accept_or_decline")
                        if (yeschecked) {
                            // share default identity with the req initiator mci,iid

                            acceptConnectionBySharingDefaultIdentity(pushedByMci, pushedByIid, "push_message", time.toString())
                        } else {
                            declineConnection(pushedByMci, pushedByIid, "push_message", time.toString())
                        }
                    }
                    //else do nothing - as we dont know if accept or decline was expressed
                }
            } else {
                AppLogger.info("Receiving intent null found. Ignoring request.")
            }
        } catch (exception: Exception) {
            AppLogger.error(
                "Crash while processing accept/decline connection reqest button click : Reason : " + exception.message
            )
            AppUtils.reportException(mIntouchAccountManager, exception)
        }
    }

    /**
     * Opens the accept dialog for a connection request; the dialog needs the fragment manager, and
     * any exception is only printed.
     */
    private fun showCreateConnectionDialog(pusher_mci: String?, pusher_iid: String?, msg_body:String?, push_msg_arrival_time:String?)
    {
        try {
            // The last argument is 0 here, 1 for accepting with the default identity and 2 for
            // declining, so HomeScreenApiCallback can tell the three requests apart.
            val apiCallback = HomeScreenApiCallback(this, push_msg_arrival_time, 0)
            val connectionManager =
                ContactConnectionManager(supportFragmentManager, mActivity, pusher_mci, pusher_iid, msg_body)
            connectionManager.showAcceptDialog(
                (connectionManager.context as Context).getString(R.string.ui_text_sever_action_accept_requests),
                apiCallback
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Accepts without a dialog by sharing the default identity; the result goes to a
     * HomeScreenApiCallback created with 1.
     */
    private fun acceptConnectionBySharingDefaultIdentity(pusher_mci: String?, pusher_iid: String?, msg_body:String?, push_msg_arrival_time:String?) {
        try {
            val apiCallback = HomeScreenApiCallback(this, push_msg_arrival_time, 1)
            val mgr = ContactConnectionManager(supportFragmentManager, mActivity, pusher_mci, pusher_iid, msg_body)
            mgr.acceptWithDefaultIdentity(apiCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Declines the request; unlike the accept methods it has no try block, so exceptions reach the
     * caller, which for the notification path is caught in initPmConnectionRequestFlow.
     */
    private fun declineConnection(
        pusher_mci: String?,
        pusher_iid: String?,
        msg_body: String?,
        msg_arrival_time: String?
    ) {
        val apiCallback = HomeScreenApiCallback(this, msg_arrival_time, 2)
        // This constructor takes no fragment manager, since declining shows no dialog.
        val cm = ContactConnectionManager(mActivity, pusher_mci, pusher_iid, msg_body)
        cm.decline(apiCallback)
    }


    /**
     * Sets up the screen in a fixed order: account gates, background work, intro dialogs, the
     * device-id update, the first-start gate, then the pager and everything that depends on it;
     * the launch time is measured from after super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tsStart = System.currentTimeMillis()
        mISharedPreferenceManager = AppPreferences(this)
        mPreferenceManager = PreferenceStore(mActivity)
        projectionManager = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager?
        setContentView(R.layout.activity_home_screen_v2)
        AppLogger.debug("HomeScreenActivity: onCreate called")
        // An unfinished registration opens the profile step for a result and closes this screen
        // before any other setup.
        if (mIntouchAccountManager.isRegistrationToBeFilled) {
            showProfileCompletionPage()
            finish()
            return
        }

        // if mci is null, then send the user back to login.
        if (!AccountDataStore.hasMci()) {
            // Without an MCI the user goes back to login and nothing else in onCreate runs.
            redirectUserToLogin(false)
            return
        }

        // Run the user info worker
        UserInfoWorkerHelper.runAndKeep()

        // Other checks to be done irrespective of first start
        registerFcmToken()

        // The list handed to the dialog is whatever mUnsentAndFailedPosts holds now; the observer
        // in setUpUnsentPostList is attached later in this method.
        checkIntentAndShowUnsentPostsDialog(intent)

        try {
            // During a migration the migrator screen is opened on top, but this screen is not
            // finished and setup continues below.
            val migrationInProgress = MigrationState.isMigrating()
            if (migrationInProgress) {
                startActivity(Intent(this, CriticalVersionMigratorScreen::class.java))
            } else {
                // This value is read but not used.
                run {
                    mISharedPreferenceManager!!.sharedPrefs.
                    getInt("pref_status_dome_namechanger_dialog", -1)
                }
                run {
                    // The dark-mode intro is shown only when the flag equals 0; the default -1 and
                    // other values skip it.
                    val flag = mISharedPreferenceManager!!.sharedPrefs.
                    getInt("pref_status_dark_mode_intro", -1)
                    if (flag == 0) {
                        val fm = supportFragmentManager
                        ThemeDialogFragment().show(fm, "tag_dark_mode_dialog")
                    }
                }
            }
        } catch (exception: Exception) {
            ErrorLogger.logError(exception, "Failed to show the intro dialogs: ")
        }

        // Observer registration happens before the first-start gate below, so it runs even when
        // onCreate returns early there.
        registerCallLogsContentObserver()

        // Update device ID if required
        try {
            // Runs only until the uploaded flag is set; the flag is read from mPreferenceManager
            // while the old id is read from mISharedPreferenceManager.
            if (!mPreferenceManager!!.sharedPrefs.getBoolean("com.bravatix.preferences.device_id_uploaded", false)) {
                val oldDeviceID = mISharedPreferenceManager!!.sharedPrefs.getString("com.bravatix.preferences.unique_device_id", null)
                val newDeviceID = Settings.Secure
                    .getString(contentResolver, Settings.Secure.ANDROID_ID)
                // Both the stored id and the current ANDROID_ID must be valid strings; otherwise
                // only a debug message is logged.
                if (AppUtils.isValidString(oldDeviceID) && AppUtils.isValidString(newDeviceID)) {
                    // Ids that differ only in letter case count as equal and are not uploaded.
                    if (!oldDeviceID!!.equals(newDeviceID, ignoreCase = true)) {
                        val params = HashMap<String, String>()
                        params["device_id"] = newDeviceID
                        // The request runs on the IO scheduler and its result is observed on the
                        // main thread by HomeScreenDeviceIdObserver with the new id.
                        ApiClientManager.getDefaultInstance()
                            .cachedClient
                            .updateOldDeviceId(params)
                            .subscribeOn(RxSchedulers.io)
                            .observeOn(RxSchedulers.main)
                            .subscribe(HomeScreenDeviceIdObserver(this, newDeviceID))
                    }
                } else {
                    AppLogger.debug("Either new or old device id is null.")
                }
            } else {
                AppLogger.debug("Device id already updated")
            }
        } catch (exception: Exception) {
            AppLogger.error("Error while updating device id : " + exception.message)
            if (mIntouchAccountManager != null) {
                AppUtils.reportError(exception, null, "Error while updating new device_id")
            }
        }

        // First Start
        if (!mISharedPreferenceManager!!.sharedPrefs.getBoolean("com.bravatix.preferences.home_screen_flag", false)) {
            // On first start, a non-empty verified-id list sends the user to phone selection and
            // skips the pager setup; this screen is not finished.
            val verifiedIds = mISharedPreferenceManager!!.verifiedIds
            if (verifiedIds != null && verifiedIds.size > 0) {
                showPhoneSelectionScreen()
                return
            }
        }

        // The search index is built from the activity context before the tabs are created.
        if (mIntouchAccountManager != null) {
            // build search index
            setupSearchIndex(mActivity)
        }

        // Both steps must precede handleDeepLinking, which uses mPager with !! and the enabled tab
        // list.
        fillFragmentDataSet()
        initViewPagerAndBottomBar()
        // Deep links are handled after the saved tab is restored, so a link's tab choice replaces
        // it.
        if (intent.getBooleanExtra("is_deep_link_flag", false)) {
            // Deep Linking Flow
            handleDeepLinking(getIntent())
        }
        // The select and reselect listeners are attached after any deep-link navigation above.
        initBottomBarTabSelectListener()
        initBottomBarTabsReselectListner()
        commonInitializations()
        checkContactsReadPermission()
        checkSyncAlert(intent)
        // (The original also ran a background "guide the user to contacts sync" step here; that
        // helper is not in the sources and nothing shows what it did, so it is left out.)
        initPmConnectionRequestFlow(intent)
        // The phone-state and sync-alert checks read extras of the same launch intent that the
        // connection flow may have stripped of its flags.
        checkPhoneStatePermissionNotificationRequest(intent)
        // Enqueued on every onCreate that reaches this point.
        checkSyncUserPermissionState()
        // The observer is tied to this activity's lifecycle, so it stops with the activity.
        setUpUnsentPostList()

        initScreenScanManager()

        // Announces the launch on the event bus once setup has finished.
        RxEventBus.postEvent("app_launch")

        // The reported time spans from just after super.onCreate to here.
        analytics.AnalyticsHelper.logAppLaunch(this, System.currentTimeMillis() - tsStart, "home_screen")
    }

    /**
     * Runs the intent checks for an intent delivered to an existing instance; setIntent is not
     * called, so getIntent, used by onResumeRedirectCheck, keeps returning the launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The order differs from onCreate: the unsent-posts check runs after deep linking and
        // before the connection flow and sync alert.
        if (intent.getBooleanExtra("is_deep_link_flag", false)) {
            handleDeepLinking(intent)
        }
        checkIntentAndShowUnsentPostsDialog(intent)
        initPmConnectionRequestFlow(intent)
        checkSyncAlert(intent)
        checkPhoneStatePermissionNotificationRequest(intent)
    }

    /**
     * Builds a one-time UserSettingsSyncWorker request that waits for a connected network and
     * carries the common worker tag.
     */
    private fun checkSyncUserPermissionState(){
        val workRequest = OneTimeWorkRequest.Builder(UserSettingsSyncWorker::class.java)
                .setConstraints(Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                .addTag("com.bravatix.app_worker_common_tag")
            .build()
        // Uses enqueue rather than unique work, so each call adds another request.
        WorkManager.getInstance(BravaTix.getAppContext()).enqueue(workRequest)
    }

    /**
     * Rows are matched on local status "sending" or "error", and each change is delivered to
     * HomeScreenListObserver while this activity is active.
     */
    private fun setUpUnsentPostList() {
        // PostDao (AppDatabaseV2.pinDao) answers the posts whose local status is sending or error.
        DatabaseProvider.getOrCreateAppDatabase(mActivity).pinDao
            .observeByLocalStatus("sending", "error")
            .observe(this, HomeScreenListObserver(this))
    }

    /**
     * Shows the unsent-post dialog only when the extra is present and true; a null intent is
     * ignored.
     */
    private fun checkIntentAndShowUnsentPostsDialog(intent: Intent?) {
        if (intent == null) return
        // The location-sharing key is checked only when the post-dialog key is absent, and its
        // branch does nothing.
        if (intent.hasExtra("intent_key_show_unsent_failed_post_dialog")) {
            val shouldShowPostDialog = intent.getBooleanExtra(
                "intent_key_show_unsent_failed_post_dialog", false)
            if (shouldShowPostDialog) {
                val unsentAndFailedPosts = mUnsentAndFailedPosts
                val fm = supportFragmentManager
                // The dialog receives the same list instance, not a copy taken here.
                val dialog = PostSenderFragment(null, unsentAndFailedPosts)
                dialog.show(fm, "post_info_dialog")
            }
        } else if (intent.hasExtra(KEY_SHOW_LOCATION_SHARING_INFO_DIALOG)
            && intent.getBooleanExtra(KEY_SHOW_LOCATION_SHARING_INFO_DIALOG, false)) {
            // The location sharing info dialog is currently not shown.
        }
    }

    /**
     * Tears down in three guarded steps so a failure in one still lets the others run: observer
     * and cache plus receivers, then super.onDestroy, then the periodic sync.
     */
    override fun onDestroy() {
        // Unregistered first and in its own try inside the helper, so it is removed even if cache
        // trimming fails.
        unregisterCallLogsContentObserver()
        try {
            // Clear the cache
            trimCache(mActivity)
            // Unregistration sits in the same try as trimCache, so an exception there skips it.
            val instance = LocalBroadcastManager.getInstance(mActivity)
            instance.unregisterReceiver(mCallLogsChangeReceiver)
            instance.unregisterReceiver(mFrequentsChanges)
            instance.unregisterReceiver(mDeleteContactReceiver)
            instance.unregisterReceiver(mContactsSavedReceiver)
        } catch (exception: Exception) {
            exception.printStackTrace()
            AppLogger.error("onDestroy: Crash! Reason: " + exception.message)
        }
        // An exception from the base class is printed instead of stopping the periodic sync
        // removal below.
        try {
            super.onDestroy()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        try {
            // Removes the periodic sync for the stub notifications provider on this account,
            // matched by an empty extras bundle.
            ContentResolver.removePeriodicSync(
                mIntouchAccountManager.account,
                "net.BravaTix.provider.StubNotificationsSyncProvider",
                Bundle()
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Register broadcast receiver to receive sync complete and call logs change
     */
    override fun onStart() {
        // Measures how long onStart takes, from before super.onStart to after receiver
        // registration.
        val tsLong = System.currentTimeMillis()
        super.onStart()
        registerLocalBroadCastReciever()
        AppLogger.debug("OnStart completed in : " + (System.currentTimeMillis() - tsLong))
    }

    /**
     * Rechecks the account, then on each resume stops the sync screen, checks for a forced update
     * on a background thread, logs tab entry, may restore the tab and clears feed notifications.
     */
    override fun onResume() {
        val tsStart = System.currentTimeMillis()
        super.onResume()
        // Losing the MCI while away sends the user to login and skips the rest of resume.
        if (!AccountDataStore.hasMci()) {
            redirectUserToLogin(false)
            return
        }

        checkCurrentTabAndStopSyncScreenAccordingly()
        // The update check reads preferences off the main thread and switches back with
        // runOnUiThread only to launch the update screen.
        Thread {
            onResumeRedirectCheck()
        }.start()

        // Add analytics event - tab entry
        if (!mIsEnterAnalyticsLogged) {
            // Re-reports the tab that was visible before the pause and restarts its timer, since
            // onPause logged its exit.
            logTabViewEnterAnalytics(mPreviouslySelectedTab)
            mTabEntryTime = System.currentTimeMillis()
        }
        // Runs before clearing notifications, so a restored tab decides whether feed notifications
        // are cleared.
        setUpTabs()
        clearAllNotificationsIfOnActivityTab()
        AppLogger.debug("onResume completed in : " + (System.currentTimeMillis() - tsStart))
    }

    /**
     * Restores the last saved position when more than 10 minutes passed since the stored time,
     * then records now; a missing or non-Long cached value or an empty pagerStack throws and is
     * ignored.
     */
    private fun setUpTabs() {
        try {
            // Example: stored time 12:00 and a resume at 12:15 gives diff 15, which is over 10, so
            // the pager returns to the top of pagerStack.
            val startTime = CacheManager.get(APP_START_TIME_CACHE_KEY,
                false) as Long
            val diff =
                TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - startTime)
            // The timestamp is replaced before the comparison result is used, so the next resume
            // measures from now.
            CacheManager.put(System.currentTimeMillis(),
                APP_START_TIME_CACHE_KEY)
            // Only the visible page changes here; pagerStack keeps its contents and the spaces
            // search bar is cleared.
            if (diff > 10) {
                val lastItem = pagerStack.lastElement()
                mPager!!.currentItem = lastItem.toInt()
                clearSearchBarInSearchFragment()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clearing the flag lets onResume log entry again; the exit event uses the time since
     * mTabEntryTime.
     */
    override fun onPause() {
        super.onPause()
        mIsEnterAnalyticsLogged = false
        logTabViewExitAnalytics()
    }

    override fun onStop() {
        // Saved before super.onStop while the pager is still bound.
        saveCurrentTab()
        super.onStop()
    }

    /**
     * Stores the tab to reopen next launch: the feed or calls position as is, every other tab as
     * the default tab's position; any exception, such as an unbound pager, is ignored.
     */
    private fun saveCurrentTab() {
        try {
            val currentTabSelected = mPager!!.currentItem
            AppLogger.debug("saveCurrentTab: Svaing the current tab index: $currentTabSelected")
            // Example: with the contacts tab open at position 2, the default tab's index is stored
            // instead of 2.
            if (currentTabSelected == enabledTabs.indexOf(HomeTab.FEED_TAB) || currentTabSelected ==
                enabledTabs.indexOf(HomeTab.CALLS_TAB)) {
                mIntouchAccountManager.setIntValue(currentTabSelected, CURRENT_TAB_ACCOUNTMANAGER)
            } else {
                mIntouchAccountManager.setIntValue(enabledTabs.indexOf(DEFAULT_SELECTED_TAB), CURRENT_TAB_ACCOUNTMANAGER)
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * ScreenScanManager is created only on Android N and later and gets its own
     * HomeScreenCallbacks instance.
     */
    private fun initScreenScanManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mScreenScanManager = ScreenScanManager(this, HomeScreenCallbacks(this))
        }
    }

    /**
     * Refreshes the caller id notification when phone state permission is granted,
     * otherwise handles the permission result or shows a rationale.
     * @param requestCode
     * @param permissions
     * @param grantResults
     */

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Handles the phone-state code alone; every other code picks a rationale text, handles the
        // call-log save grant for 199, and then re-requests or explains through
        // requestPermissionsOrRationale.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A grant for this code only sends the refresh broadcast; a denial does nothing further.
        if (requestCode == REQUEST_CODE_PHONE_STATE_PERMISSION) {
            if (grantResults.isNotEmpty() && grantResults.get(0) == PackageManager.PERMISSION_GRANTED) {
                sendRefreshCallerIdNotificationBroadcast()
            }
        } else {
            // Unknown request codes keep the contacts rationale.
            try {
                var permissionRationale = getString(R.string.ui_text_status_rationale_contacts_read,
                    getString(R.string.app_name))
                // 199 is the call-log saving request; its grant turns on saving incoming and
                // outgoing calls before the overlay check.
                if (requestCode == 199) {
                    permissionRationale = getString(R.string.ui_text_status_rationale_call_log_save, getString(R.string.app_name))
                    // The first result decides; an empty array counts as denied and turns the
                    // three call settings off.
                    if (grantResults.isNotEmpty() && grantResults.get(0) == PackageManager.PERMISSION_GRANTED) {
                        // if call log saving is enabled, then do all the required steps
                        mISharedPreferenceManager!!.setSaveIncomingCalls(true)
                        mISharedPreferenceManager!!.setSaveOutgoingCalls(true)

                        // check that we have draw over other apps permission,
                        // if not then show dialog and ask user to allow
                        if (!Settings.canDrawOverlays(mActivity)) {
                            // Without overlay permission caller id is not enabled here; the dialog
                            // lets the user open the settings screen or cancel.
                            analytics.AnalyticsHelper.sendEvent(ANALYTICS_CATEGORY_CALL_ASSISTANT, "enable_call_assistant_flow", null, null)
                            showDrawOverOtherAppsDialog()
                        } else {
                            // we have draw over app permissions, proceed to the next step
                            analytics.AnalyticsHelper.sendEvent(ANALYTICS_CATEGORY_CALL_ASSISTANT, "enable_call_assistant_flow", null, null)
                            AppUtils.showToast(getString(R.string.ui_text_caller_id_enabled))
                            mISharedPreferenceManager!!.setShowCallerId(true)
                        }
                    } else {
                        // A denial turns off incoming and outgoing call saving and caller id
                        // together.
                        mISharedPreferenceManager!!.setSaveIncomingCalls(false)
                        mISharedPreferenceManager!!.setSaveOutgoingCalls(false)
                        mISharedPreferenceManager!!.setShowCallerId(false)
                        analytics.AnalyticsHelper.sendEvent(ANALYTICS_CATEGORY_CALL_ASSISTANT, "enable_call_assistant_flow", null, null)
                    }
                } else if (requestCode == 195) {
                    // 195, 192 and 206 only change the rationale text shown.
                    permissionRationale = getString(R.string.ui_text_status_rationale_call_log_save, getString(R.string.app_name))
                } else if (requestCode == 192) {
                    permissionRationale = getString(R.string.ui_text_status_rationale_location, getString(R.string.app_name))
                } else if (requestCode == 206) {
                    permissionRationale = getString(R.string.ui_text_status_rationale_storage, getString(R.string.app_name))
                }
                // Any permission that ends up granted is reported through
                // mRequestPermissionGranted to onContactsPermissionGranted.
                AppUtils2.requestPermissionsOrRationale(
                    permissions, permissionRationale,
                    mActivity, mRequestPermissionGranted, null
                )
            } catch (e: Exception) {
                AppLogger.error("Exception while trying to check phone read permission .")
                AppUtils.reportException(mIntouchAccountManager, e)
            }
        }
    }

    /**
     * Ignores the permission list and checks call-log permission directly, then registers the
     * observer and starts a sync thread.
     */
    private fun onContactsPermissionGranted(permissions: Array<String>?) {
        try {
            // Without call-log permission nothing happens, even if the contacts permission was
            // granted.
            if (AppUtils2.hasCallLogPermission(mActivity)) {
                registerCallLogsContentObserver()
                Thread(fetchCallLogs).start()
            }
        } catch (exception: Exception) {
            ErrorLogger.logError(exception, "Call log permission granted exception: ")
        }
    }

    /**
     * Agree opens the overlay settings and cancel turns caller id off; a failure to show the
     * dialog is reported through reportProblem.
     */
    private fun showDrawOverOtherAppsDialog() {
        try {
            AppUtils.showAlertDialog(
                this,
                null,
                Html.fromHtml(
                    getString(
                        R.string.ui_text_status_rationale_draw_other_app,
                        getString(R.string.app_name)
                    )
                ),
                BravaTix.getAppContext().getString(R.string.ui_text_agree),
                DialogInterface.OnClickListener { di, which -> openOverlayPermissionSettings(di, which) },
                BravaTix.getAppContext().getString(R.string.ui_text_cancel),
                DialogInterface.OnClickListener { di, which -> disableCallerIdPreference(di, which) },
                false, null, true
            )
        } catch (exception: Exception) {
            AppUtils2.reportProblem(
                mActivity,
                "Exception occurred while showing enable call assist dialog: " + exception.message,
                null,
                false,
                false,
                true, "show_call_assist_dialog"
            )
        }
    }

    /**
     * Opens LoginWithMobile in its phone-selection mode.
     */
    private fun showPhoneSelectionScreen() {
        val intent = Intent(mActivity, LoginWithMobile::class.java)
        intent.putExtra("com.bravatix.intent.extras.phoneselection_screen_flag", true)
        startActivity(intent)
    }

    private fun showProfileCompletionPage() {
        val intent = Intent(this, RegistrationStep2::class.java)
        // Uses request code 1 for the registration step.
        startActivityForResult(intent, 1)
    }

    /**********************************/
    /**** START OF DIALOG ACTIONS *****/
    /*********************************/
    fun showRequestPhoneStateDialog(di: DialogInterface?, which: Int) {
        // The result returns to onActivityResult under
        // REQUEST_CODE_ACTIVITY_PHONE_STATE_PERMISSION, which sends the refresh broadcast without
        // checking the result.
        AppUtils.requestPhoneStatePermission(this, null, REQUEST_CODE_ACTIVITY_PHONE_STATE_PERMISSION)
    }

    private fun dismissDialog(di: DialogInterface?, which: Int) {
        if (di != null) {
            di.dismiss()
        }
    }

    /**
     * Opens the overlay permission settings for this package; onActivityResult then starts the
     * call-assist flow whatever the result code.
     */
    fun openOverlayPermissionSettings(dialogInterface: DialogInterface?, i: Int) {
        analytics.AnalyticsHelper.sendEvent(ANALYTICS_CATEGORY_CALL_ASSISTANT, "call_assist_dialog", null, null)
        try {
            //If the draw over permission is not available open the settings screen
            //to grant the permission.
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + mActivity.packageName))
            // A failure to open the settings screen is reported, not thrown.
            startActivityForResult(intent, REQUEST_CODE_DRAW_OVER_OTHER_APPS_CALLER_ID)
        } catch (exception: Exception) {
            AppUtils2.reportProblem(
                mActivity,
                "Exception occurred while opening settings screen: " + exception.message,
                null,
                false,
                false,
                true, "show_call_assist_dialog"
            )
        }
    }

    /**
     * Cancel in the overlay dialog turns caller id off; the dialog arguments are not used.
     */
    fun disableCallerIdPreference(dialogInterface: DialogInterface?, i: Int) {
        mISharedPreferenceManager!!.setShowCallerId(false)
    }
    /*********************************/
    /**** END OF DIALOG ACTIONS *****/
    /*******************************/

    private fun logTabAnalytics(newTabPosition: Int) {
        try {
            // Example: previous -1 and new 2 logs entry only; previous 2 and new 0 logs entry for
            // 0, then exit for 2 using tab 2's entry time, because the fields change only
            // afterwards.
            if (mPreviouslySelectedTab == -1 || newTabPosition != mPreviouslySelectedTab) {
                logTabViewEnterAnalytics(newTabPosition)
                mIsEnterAnalyticsLogged = true
            }

            // The exit log runs before mPreviouslySelectedTab and mTabEntryTime are updated, so it
            // still describes the tab being left.
            if (mPreviouslySelectedTab > -1 && newTabPosition != mPreviouslySelectedTab) {
                logTabViewExitAnalytics()
            }

            // Update fields
            mPreviouslySelectedTab = newTabPosition
            // The entry time resets even when the same tab is reported again.
            mTabEntryTime = System.currentTimeMillis()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Reports how long the previous tab was shown, labelled explore, home, contact_list or calls;
     * a position matching no enabled tab only logs an error.
     */
    private fun logTabViewExitAnalytics() {
        try {
            // Tabs missing from enabledTabs give -1, so a -1 position matches such a tab before
            // reaching the error branch.
            if (mPreviouslySelectedTab == enabledTabs.indexOf(HomeTab.SPACES_TAB)) {
                analytics.AnalyticsHelper.logEventWithParam(
                    GA_CATAGORY,
                    "tab_view_exit",
                    System.currentTimeMillis() - mTabEntryTime,
                    "tag_tab_label",
                    "explore"
                )
            } else if (mPreviouslySelectedTab == enabledTabs.indexOf(HomeTab.FEED_TAB)) {
                analytics.AnalyticsHelper.logEventWithParam(
                    GA_CATAGORY,
                    "tab_view_exit",
                    System.currentTimeMillis() - mTabEntryTime,
                    "tag_tab_label",
                    "home"
                )
            } else if (mPreviouslySelectedTab == enabledTabs.indexOf(HomeTab.CONTACTS_TAB)) {
                analytics.AnalyticsHelper.logEventWithParam(
                    GA_CATAGORY,
                    "tab_view_exit",
                    System.currentTimeMillis() - mTabEntryTime,
                    "tag_tab_label",
                    "contact_list"
                )
            } else if (mPreviouslySelectedTab == enabledTabs.indexOf(HomeTab.CALLS_TAB)) {
                analytics.AnalyticsHelper.logEventWithParam(
                    GA_CATAGORY,
                    "tab_view_exit",
                    System.currentTimeMillis() - mTabEntryTime,
                    "tag_tab_label",
                    "calls"
                )
            } else {
                AppLogger.error("Something different!!!")
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * The parameter shadows the field, so the entry is logged for the position passed in, with the
     * same labels as the exit log and no duration.
     */
    private fun logTabViewEnterAnalytics(mPreviouslySelectedTab: Int) {
        try {
            // Comparisons go in the order spaces, feed, contacts, calls; the first match wins.
            if (mPreviouslySelectedTab == enabledTabs.indexOf(HomeTab.SPACES_TAB)) {
                analytics.AnalyticsHelper.logEventWithParam(
                    GA_CATAGORY,
                    "tab_view_enter",
                    null,
                    "tag_tab_label",
                    "explore"
                )
            } else if (mPreviouslySelectedTab == enabledTabs.indexOf(HomeTab.FEED_TAB)) {
                analytics.AnalyticsHelper.logEventWithParam(
                    GA_CATAGORY,
                    "tab_view_enter",
                    null,
                    "tag_tab_label",
                    "home"
                )
            } else if (mPreviouslySelectedTab == enabledTabs.indexOf(HomeTab.CONTACTS_TAB)) {
                analytics.AnalyticsHelper.logEventWithParam(
                    GA_CATAGORY,
                    "tab_view_enter",
                    null,
                    "tag_tab_label",
                    "contact_list"
                )
            } else if (mPreviouslySelectedTab == enabledTabs.indexOf(HomeTab.CALLS_TAB)) {
                analytics.AnalyticsHelper.logEventWithParam(
                    GA_CATAGORY,
                    "tab_view_enter",
                    null,
                    "tag_tab_label",
                    "calls"
                )
            } else {
                AppLogger.error("Something different!!!")
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Posts a stop event for the sync status screen unless the contacts tab is showing; without a
     * bound pager nothing is sent.
     */
    private fun checkCurrentTabAndStopSyncScreenAccordingly() {
        if (mPager != null) {
            // Stop sync screen if we are not in Contacts Tab.
            if (mPager!!.currentItem == enabledTabs.indexOf(HomeTab.CONTACTS_TAB)) return

            // The event carries a single attribute, event set to "stop", under the
            // rx_event_sync_status_screen name.
            val chatRoomState = ChatRoomState("rx_event_sync_status_screen")
            val eventMap = HashMap<String, Any?>()
            eventMap["event"] = "stop"
            chatRoomState.attributes = eventMap
            RxEventBus.postEvent(chatRoomState)
        }
    }

    /**
     * Refreshes call logs on both the feed and calls pages when each is a HomeScreenFragment;
     * instantiateItem returns the fragment held for each position, and any exception is printed.
     */
    fun updatedLogs() {
        try {
            val feedFrag = mPager!!.adapter!!.instantiateItem(
                mPager!!,
                enabledTabs.indexOf(HomeTab.FEED_TAB)
            )
            val callFrag = mPager!!.adapter!!.instantiateItem(
                mPager!!,
                enabledTabs.indexOf(HomeTab.CALLS_TAB)
            )
            if (feedFrag is HomeScreenFragment) {
                feedFrag.getAndUpdateCallLogs()
            }
            if (callFrag is HomeScreenFragment) {
                callFrag.getAndUpdateCallLogs()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Refreshes frequents only on the visible page, and only if that page is a HomeScreenFragment.
     */
    private fun updateFrequents() {
        try {
            val homeScreenFragment = mPager!!.adapter!!.instantiateItem(
                mPager!!, mPager!!.currentItem
            )
            if (homeScreenFragment is HomeScreenFragment) {
                homeScreenFragment.getAndUpdateFrequents()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Called from every onStart; the receivers are registered once and unregistered only in
     * onDestroy, so broadcasts sent while another screen is on top still arrive.
     */
    private fun registerLocalBroadCastReciever() {
        if (receiversRegistered) return
        try {
            val instance = LocalBroadcastManager.getInstance(mActivity)
            instance.registerReceiver(mCallLogsChangeReceiver, IntentFilter(
                INTENT_CALL_LOGS_CHANGE))
            instance.registerReceiver(mFrequentsChanges, IntentFilter(
                INTENT_FREQUENTS_CHANGE))
            instance.registerReceiver(mDeleteContactReceiver, IntentFilter(
                INTENT_CONTACT_DELETE))
            instance.registerReceiver(mContactsSavedReceiver,
                IntentFilter("net.myContactID.broadcast.sync_complete"))
            // Set only after all four registrations succeed, so a failure part way lets the next
            // onStart try again.
            receiversRegistered = true
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Watches the call log URI including its descendants, so changes to single call entries also
     * notify the observer.
     */
    fun registerCallLogsContentObserver() {
        try {
            // Also called from onContactsPermissionGranted after onCreate already registered the
            // same observer.
            contentResolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, mCallLogsContentObserver)
        } catch (exception: Exception) {
            ErrorLogger.logError(exception, "registerCallLogsContentObserver exception: ")
        }
    }

    /**
     * Errors, such as an observer that was never registered, go to ErrorLogger.
     */
    private fun unregisterCallLogsContentObserver() {
        try {
            contentResolver.unregisterContentObserver(mCallLogsContentObserver)
        } catch (exception: Exception) {
            ErrorLogger.logError(exception, "unregisterCallLogsContentObserver exception: ")
        }
    }

    /**
     * Slides the bar down by its own height over BOTTOM_BAR_HIDE_ANIMATION_TIME, 100 ms;
     * visibility is left unchanged.
     */
    fun hideBottomBar() {
        if (mBottomBar != null) mBottomBar!!.animate().translationY(mBottomBar!!.height.toFloat())
            .setDuration(BOTTOM_BAR_HIDE_ANIMATION_TIME)
    }

    /**
     * Sets the bar visible, resets its scale to 1 and slides it back to a translation of 0.
     */
    fun showBottomBar() {
        if (mBottomBar != null) {
            mBottomBar!!.visibility = View.VISIBLE
            mBottomBar!!.animate().setInterpolator(AccelerateDecelerateInterpolator()).scaleX(1.0f).scaleY(1.0f)
            mBottomBar!!.animate().translationY(0.0f)
        }
    }

    /**
     * Routes results by request code: connection accept, overlay settings, the add-new picker and
     * the phone-state permission screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // This event is sent for every result, whatever the request code.
            analytics.AnalyticsHelper.sendEvent(ANALYTICS_CATEGORY_CALL_ASSISTANT, "onactivityresult", null, null)
        } catch (exception: Exception) {
        }
        if (requestCode == REQUEST_CODE_ACCEPT_CONNECTION_REQUEST) {
            // connection accept flow performed
            if (resultCode == RESULT_OK) {
                try {
                    val extras = data!!.extras
                    if (extras!!.containsKey("statusmsg")) {
                        val status = extras.getString("statusmsg")
                        if (!AppUtils.isNullOrEmpty(status)) {
                            status?.equals("success", ignoreCase = true)
                        }
                    }
                } catch (exception: Exception) {
                    AppLogger.error("Error reading data from profileshare callback.")
                }
            }
        } else if (requestCode == REQUEST_CODE_DRAW_OVER_OTHER_APPS_CALLER_ID) {
            // Starts the call-assist flow whatever the overlay settings screen returned; failures
            // are reported, logged and sent as an exception.
            try {
                AppUtils.startCallAssistFlow(this, HomeScreenCallbacks(this))
            } catch (exception: Exception) {
                analytics.AnalyticsHelper.sendEvent(ANALYTICS_CATEGORY_CALL_ASSISTANT, "enable_call_assistant_flow", null, null)
                AppUtils2.reportProblem(
                    mActivity,
                    "Exception occured while enabling call assist: " + exception.message,
                    null,
                    false,
                    false,
                    true, "show_call_assist"
                )
                exception.printStackTrace()
                AppLogger.error("showCallerIdEnableConfirmationFlow: Crash! Reason: " + exception.message)
                AppUtils.reportException(mIntouchAccountManager, exception)
            }
        } else if (requestCode == REQUEST_ADD_NEW) {
            try {
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK without data throws at the !! and is caught below; a missing or
                    // unknown option does nothing.
                    if (data!!.hasExtra("option_selected")) {
                        // 1 adds a contact, 2 captures a business card, 3 scans a QR code, 4 opens
                        // group presets, 5 starts a new chat through HandleSharingActivity and 6
                        // starts the screen scan.
                        when (data.getIntExtra("option_selected", -1)) {
                            1 -> {
                                analytics.AnalyticsHelper.sendEvent("add_new", "click_contact", null, null)
                                val intent = Intent(mActivity, AddContactV2::class.java)
                                intent.action = "bravatix.intent.action.ADD_CONTACT"
                                mActivity.startActivityForResult(intent, 2004)
                            }
                            2 -> {
                                analytics.AnalyticsHelper.sendEvent("add_new", "click_bizcard", null, null)
                                AnalyticsUtils.registerBizcardSpace()
                                startActivity(
                                    Intent(
                                        mActivity,
                                        BusinessCardCapture::class.java
                                    )
                                )
                            }
                            3 -> {
                                analytics.AnalyticsHelper.sendEvent("add_new", "click_qr", null, null)
                                val qrcodescanintent = Intent(
                                    mActivity,
                                    QrCodeScanningActivity::class.java
                                )
                                qrcodescanintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                mActivity.startActivity(qrcodescanintent)
                            }
                            4 -> {
                                analytics.AnalyticsHelper.sendEvent("add_new", "click_add_group", null, null)
                                startActivity(
                                    Intent(
                                        mActivity,
                                        GroupPresetsActivity::class.java
                                    )
                                )
                            }
                            5 -> {
                                val newChat = Intent(mActivity, HandleSharingActivity::class.java)
                                newChat.putExtra("key_new_chat", "")
                                mActivity.startActivity(newChat)
                            }
                            // Option 6 works only on Android N and later, where
                            // initScreenScanManager created the manager.
                            6 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (mScreenScanManager != null) {
                                    mScreenScanManager!!.startScanFlow()
                                }
                            }
                        }
                    }
                }
            } catch (exception: Exception) {
                AppLogger.error("" + exception.message)
            }
        } else if (requestCode == REQUEST_CODE_ACTIVITY_PHONE_STATE_PERMISSION) {
            // Sent without checking resultCode, so the caller-id notification refreshes whether or
            // not permission was granted.
            sendRefreshCallerIdNotificationBroadcast()
        }
    }

    /**
     * Broadcast locally within the app, carrying the refresh flag set to true.
     */
    private fun sendRefreshCallerIdNotificationBroadcast() {
        val intent = Intent("action_refresh_notification")
        intent.putExtra("key_should_refresh_notification", true)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Clears general-group notifications only while the feed tab is showing; any exception is
     * ignored.
     */
    private fun clearAllNotificationsIfOnActivityTab() {
        try {
            if (mPager != null) {
                // Being on the feed tab is what allows clearing; on any other tab the
                // notifications stay.
                if (mPager!!.currentItem == enabledTabs.indexOf(HomeTab.FEED_TAB)) {
                    val notificationManager = mActivity
                        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                    if (notificationManager != null) {
                        // Only notifications this app posted and still shows are returned.
                        val statusBarNotifications = notificationManager.activeNotifications
                        for (statusBarNotification in statusBarNotifications) {
                            val notification = statusBarNotification.notification
                            // The group name is compared without case; a notification with no
                            // group does not match.
                            if ("ita.notifications.general".equals(notification.group, ignoreCase = true)) {
                                notificationManager.cancel(statusBarNotification.id)
                            }
                        }
                    }
                }
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * Runs on a background thread from onResume; when an update is required it opens the update
     * screen unless the launch intent is itself the app-store deep link.
     */
    fun onResumeRedirectCheck() {
        try {
            // Return if force update not enabled
            if (!UpdatePrefs.isUpdateRequired()) return

            // Check intent
            val intent = intent
            // Reads the launch intent, since onNewIntent does not replace it.
            if (intent != null && intent.getBooleanExtra("is_deep_link_flag", false)) {
                val extras = intent.extras
                if (extras != null && extras.containsKey("deep_link_uri")) {
                    val rawUrl = extras.getString("deep_link_uri")

                    if (!AppUtils.isNullOrEmpty(rawUrl)) {
                        // Deep link url is available .
                        val url = URI(rawUrl)
                        val param1 = extras.getString("param1")
                        // Only a bravatix-scheme link with param1 "appstore" is exempt, so that
                        // link can open the store instead of the update screen.
                        if ("bravatix".equals(url.scheme, ignoreCase = true) && "appstore".equals(param1, ignoreCase = true)) {
                            // Return because this is an update deep link
                            return
                        }
                    }
                }
            }

            // Activity launch and finish must happen on the UI thread.
            runOnUiThread {
                launchAppUpdateRequired()
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * Opens the update-required screen and closes this one; failures are ignored.
     */
    fun launchAppUpdateRequired() {
        try {
            mActivity.startActivity(Intent(mActivity, AppUpdateRequiredActivity::class.java))
            finish()
        } catch (exception: Exception) {
        }
    }

    /**
     * Deletes depth first: for cache/a/b.txt it deletes b.txt, then a, then cache; the first child
     * that fails stops the walk and returns false, leaving the rest in place.
     */
    private fun deleteDir(dir: File?): Boolean {
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            // Returns false as soon as one child fails, so its parent is never deleted.
            for (child in children) {
                val success = deleteDir(File(dir, child))
                if (!success) {
                    return false
                }
            }
        }
        // Files and emptied directories both end here; the return value is whether this entry was
        // removed.
        return dir!!.delete()
    }

    /**
     * Deletes the app's named folder inside the external cache directory; errors are only logged.
     */
    private fun trimCache(context: Context) {
        try {
            val dir = context.externalCacheDir
            val cacheDir = File(dir, AppConstants.CACHE_DIR_NAME)
            if (cacheDir.isDirectory) {
                deleteDir(cacheDir)
            }
        } catch (e: Exception) {
            AppLogger.error("filed io exception : " + e.message)
        }
    }

    /**
     * Starts FCM registration, tagged with "home_screen" as its source.
     */
    private fun registerFcmToken(){
        FcmKeyStatusHelper.startFcmRegistration("home_screen")
    }

    /**
     * Exposes private state and methods to the separate helper classes as static methods taking
     * the screen instance.
     */
    companion object {

        // Accessors and forwards for the screen's helper classes (pager, tab and list listeners,
        // receivers, callbacks).
        @JvmStatic
        fun getPager(homeScreen: HomeScreenV2): ViewPager = homeScreen.mPager!!

        /**
         * Same result as getPager; the getters for mPager and mBottomBar use !! and throw if
         * called before initViewPagerAndBottomBar.
         */
        @JvmStatic
        fun getViewPager(homeScreen: HomeScreenV2): ViewPager = homeScreen.mPager!!

        @JvmStatic
        fun getBottomBar(homeScreen: HomeScreenV2): BottomNavigationView = homeScreen.mBottomBar!!

        @JvmStatic
        fun getEnabledTabs(homeScreen: HomeScreenV2): List<HomeTab> = homeScreen.enabledTabs

        @JvmStatic
        fun getTabs(homeScreen: HomeScreenV2): List<HomeTab> = homeScreen.enabledTabs

        /**
         * Returns the live stack, not a copy, so helpers that push or pop change the history that
         * onBackPressed and setUpTabs read.
         */
        @JvmStatic
        fun getPagerStack(homeScreen: HomeScreenV2): Stack<Int> = homeScreen.pagerStack

        @JvmStatic
        fun getCurrentSelectedTab(homeScreen: HomeScreenV2): HomeTab = homeScreen.CURRENT_SELECTED_TAB

        /**
         * Lets the tab listeners record the selected tab in CURRENT_SELECTED_TAB.
         */
        @JvmStatic
        fun setCurrentSelectedTab(homeScreen: HomeScreenV2, tab: HomeTab) {
            homeScreen.CURRENT_SELECTED_TAB = tab
        }

        @JvmStatic
        fun getSharedPreferenceManager(homeScreen: HomeScreenV2): AppPreferences = homeScreen.mISharedPreferenceManager!!

        @JvmStatic
        fun getFragmentsDataToBeFilled(homeScreen: HomeScreenV2): HashSet<HomeTab> = homeScreen.mFragmentsDataToBeFilled

        @JvmStatic
        fun getUnsentAndFailedPosts(homeScreen: HomeScreenV2): ArrayList<Post> = homeScreen.mUnsentAndFailedPosts

        /**
         * Each call builds a new AllContactsFragment with the home-screen settings.
         */
        @JvmStatic
        fun getAllContactsFragment(homeScreen: HomeScreenV2): ContactsListFragment = homeScreen.getALlContactsFragmentInstance()

        /**
         * Forwards to logTabAnalytics so tab-change listeners drive entry and exit logging.
         */
        @JvmStatic
        fun logTabAnalyticsForIndex(homeScreen: HomeScreenV2, index: Int) = homeScreen.logTabAnalytics(index)

        @JvmStatic
        fun stopSyncScreenIfNeeded(homeScreen: HomeScreenV2) = homeScreen.checkCurrentTabAndStopSyncScreenAccordingly()

        @JvmStatic
        fun clearActivityTabNotifications(homeScreen: HomeScreenV2) = homeScreen.clearAllNotificationsIfOnActivityTab()

        /**
         * The arguments are reordered: mci becomes the sender MCI, connectionUId the sender IID,
         * name the message body, and the arrival time is null.
         */
        @JvmStatic
        fun declineConnectionFromActivityLogs(homeScreen: HomeScreenV2, connectionUId: String?, mci: String?, name: String?) =
            homeScreen.declineConnection(mci, connectionUId, name, null)

        /**
         * Uses the same argument order as declineConnectionFromActivityLogs and opens the accept
         * dialog with no arrival time.
         */
        @JvmStatic
        fun showCreateConnectionDialogFromActivityLogs(homeScreen: HomeScreenV2, connectionUId: String?, mci: String?, name: String?) =
            homeScreen.showCreateConnectionDialog(mci, connectionUId, name, null)

        @JvmStatic
        fun refreshFrequents(homeScreen: HomeScreenV2) = homeScreen.updateFrequents()

        @JvmStatic
        fun triggerFetchLatestCallLogs(homeScreen: HomeScreenV2) = homeScreen.fetchLatestCallLogs()

        /**
         * Lets a separate dialog listener forward the sync alert choice to
         * onSyncAlertOptionClicked.
         */
        @JvmStatic
        fun handleSyncAlertAction(homeScreen: HomeScreenV2, accountName: String?, accountType: String?, dialog: DialogInterface?, which: Int) =
            homeScreen.onSyncAlertOptionClicked(accountName, accountType, dialog, which)

        /**
         * Analytics category for the caller-id and call-assistant events sent during permission
         * handling and activity results.
         */
        const val ANALYTICS_CATEGORY_CALL_ASSISTANT = "caller_id"
        const val ANALYTICS_CATEGORY_CALL_LOGS = "call_logs"
        /**
         * CacheManager key for the time last stored by setUpTabs, which decides whether the saved
         * tab is restored after more than 10 minutes.
         */
        const val APP_START_TIME_CACHE_KEY = "app_start_time_cache_key"
        private const val CALLER_ID_CONFIRMATION_PREF_VALUE = "already_asked_one_time_about_caller_id_confirmation"
        /**
         * Key under which saveCurrentTab stores and initViewPagerAndBottomBar reads the tab
         * position.
         */
        const val CURRENT_TAB_ACCOUNTMANAGER = "current_tab"
        private const val GA_CATEGORY_DEEP_LINK = "deeplink"

        const val MAX_RESULTS_IN_HORIZONTAL_LIST = 10

        /**
         * Use this to refer to this screen in analytics
         */
        const val GA_CATAGORY = "homescreenv2"

        /**
         * Request codes
         */
        const val REQUEST_ADD_NEW = 111
        /**
         * Request code for the overlay permission settings screen, handled in onActivityResult by
         * starting the call-assist flow.
         */
        private const val REQUEST_CODE_DRAW_OVER_OTHER_APPS_CALLER_ID = 738
        const val REQUEST_APP_SETTINGS = 189
        const val REQUEST_CODE_ACCEPT_CONNECTION_REQUEST = 23
        /**
         * The first code is used with the direct permission request; the second with
         * AppUtils.requestPhoneStatePermission, whose result arrives in onActivityResult.
         */
        const val REQUEST_CODE_PHONE_STATE_PERMISSION = 9871
        const val REQUEST_CODE_ACTIVITY_PHONE_STATE_PERMISSION = 9872
        const val REQUEST_CODE_POST_INFO_DIALOG = 6000
        const val REQUEST_CODE_SHARE_LOCATION_INFO_DIALOG = 5000

        const val INTENT_EXTRA_HIDE_HOMESCREEN_BOTTOMBAR = "hidebottombar"
        /**
         * 100 ms; converting milliseconds to milliseconds leaves the value unchanged.
         */
        private val BOTTOM_BAR_HIDE_ANIMATION_TIME = TimeUnit.MILLISECONDS.toMillis(100)

        /**
         * Bundle key holding the main deep-link segment for every scheme branch in
         * handleDeepLinking.
         */
        const val DEEP_LINK_PARAM1 = "param1"
        private const val DEEP_LINK_PARAMETER_ICONTACTID = "icontact_id"
        const val DEEP_LINK_SCHEME_HTTP = "http"
        const val DEEP_LINK_SCHEME_HTTPS = "https"

        const val KEY_SHOW_LOCATION_SHARING_INFO_DIALOG = "key_show_location_sharing_info_dialog"

        // Intent Actions
        const val INTENT_ASK_PHONE_STATE_PERMISSION = "ask_phone_state_permission"
        /**
         * Broadcast actions for call-log, frequents and contact-delete changes, used in
         * registerLocalBroadCastReciever as the receivers' filters.
         */
        const val INTENT_CALL_LOGS_CHANGE = "calllogs_changed"
        const val INTENT_SYNC_ALERT = "sync_alert"
        const val INTENT_FREQUENTS_CHANGE = "frquents_changed"
        const val INTENT_CONTACT_DELETE = "contact_delete"
        const val INTENT_SYNCSTATUS_CHANGE = "syncstatus_changed"
    }
}
