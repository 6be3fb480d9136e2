/*
 * Drives the home screen's activity-log list. It loads a call-log cursor and a frequents cursor,
 * feeds them to an ActivityLogAdapter in a SuperRecyclerView, and swaps fresh cursors into that
 * adapter on later reloads. Most reload triggers (broadcasts, resume, permission results) go
 * through runDataFetcherIfNotRunning, which needs the visibility flag and skips while the last
 * AsyncTask is still running; bus events can call getLogsAndFrequents directly. When call-log or
 * caller-id permission is missing, permission planks appear in the empty view or as adapter
 * headers, and taps on them lead through activity-result launchers back to a UI refresh.
 * Subclasses reuse this flow, but several branches test for the exact HomeScreenFragment class and
 * run only here.
 */
package com.bravatix.fragments.homescreenv2.fragments

import analytics.AnalyticsHelper
import app.feed.ActivityLogSwipeCallback
import app.feed.ActivityLogsFragment

import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus

import features.FeatureFlags

import dialogs.PhoneIdIntroductionDialog


import app.identity.cache.IdentityRepository


import app.videocompression.ErrorLogger

import app.support2.ObfuscationHelpers
import com.bravatix.models.UserSettings
import com.fenvarix.CardClickListener

import io.reactivex.rxjava3.disposables.Disposable

import app.feed.query.DatabaseProvider
import app.feed.query.RecentDao
import app.feed.query.RecentDao2

import app.session.SessionServices

import app.login2.BackgroundTask

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.role.RoleManager
import android.net.Uri
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.CallLog
import android.provider.Settings
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.room.RoomSQLiteQuery

import com.fenvarix.BaseViewHolder
import com.fenvarix.EnableCallerIdHolder
import com.fenvarix.ProfileHeaderHolder
import com.fenvarix.LearnMoreHolder
import com.fenvarix.PlankData
import com.fenvarix.PlankFactory
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.bravatix.R
import com.bravatix.activities.EmergencyActivity
import com.bravatix.activities.FavoritesActivity
import com.bravatix.activities.HomeScreenV2
import com.bravatix.activities.IdentityActivity
import com.bravatix.activities.NetworkingActivity
import com.bravatix.adapters.homescreenv2.adapters.ActivityLogAdapter
import com.bravatix.adapters.homescreenv2.adapters.LogDataSetChangeListener
import com.bravatix.adapters.homescreenv2.adapters.NotificationActionListener
import com.bravatix.fragments.ResourceFreeingFragment
import com.bravatix.home.DialerActivity
import com.bravatix.home.pendingnotifications.NotificationActivity
import com.bravatix.location.views.LocationViewActivity
import com.bravatix.models.ActivityLogsDb
import com.bravatix.models.DaoSession
import com.bravatix.models.IContact
import com.bravatix.searchandexplore.SearchAndExploreActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils2
import com.bravatix.views.BaseBravaTixAvatarImageView
import com.malinskiy.superrecyclerview.SuperRecyclerView

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Open base class for the home list screens. Subclasses can override hooks such as
 * textForEmptyView, enableEmptyView and showActivityLogs, while exact-class checks keep the
 * permission planks, empty-view permission options and feature highlight to this class alone.
 */
@Keep
open class HomeScreenFragment : ResourceFreeingFragment() {

    /**
     * Set in onViewCreated. It is read for the caller-id plank seen count and written when that
     * count grows, so both uses depend on onViewCreated having run.
     */
    private var mISharedPreferenceManager: AppPreferences? = null

    @JvmField
    var mNewTagCreationListener: NewTagCreationListener? = null
    /**
     * Request code checked in onActivityResult; it and REQUEST_CODE_UNSAVED_NUMBER_ACTIVITY are
     * the only codes that get past the early return there.
     */
    private val REQUEST_CODE_ENTER_NEW_TAG_ACTIVITY = 24


    /**
     * Taken from SessionServices when the fragment object is constructed, not each time the view
     * is built. getDataCusrsors dereferences it with !!, so a null session throws into that
     * method's catch and no frequents cursor is built.
     */
    private var mDaoSession: DaoSession? = SessionServices.daoSession
    /**
     * Assigned in onViewCreated from the app database. getDataCusrsors casts it to RecentDao2 to
     * reach the raw database, so the frequents query runs only when the value here is a
     * RecentDao2.
     */
    private var mRecentsDao: RecentDao? = null
    /**
     * Created in onViewCreated through HomeScreenViewModelFactory. observeUiState,
     * onUndoDeleteClick and getViewModel all use !! on it, so they must run after that.
     */
    private var mViewModel: HomeScreenViewModel? = null

    @JvmField
    protected var mParentContainer: CoordinatorLayout? = null
    /**
     * Built once in onViewCreated with the single-contact message. showUndoDeleteSnackBar reuses
     * it and replaces the text, duration, action and callback on each show.
     */
    private var mSnackBar: Snackbar? = null
    /**
     * A single callback instance, so showUndoDeleteSnackBar can remove it before adding it and it
     * is never registered twice on the shared Snackbar.
     */
    private val mSnackBarCallback = HomeScreenSnackbarCallback(this)

    @JvmField
    protected var mRootView: View? = null
    @JvmField
    protected var mLinearLayoutManager: LinearLayoutManager? = null
    /**
     * Found in initViews. initRecyclerView makes it visible, which inflates it, and returns early
     * while it is null.
     */
    @JvmField
    protected var mRecyclerViewStub: ViewStub? = null
    /**
     * Filled by initRecyclerView from the inflated stub. freeUpResources clears its adapter and
     * nulls it, and after that showActivityLogs does nothing until initRecyclerView runs again.
     */
    @JvmField
    protected var mRecyclerView: SuperRecyclerView? = null
    /**
     * Holds the permission options or the empty text that enableEmptyView builds; disableEmptyView
     * only hides it.
     */
    @JvmField
    protected var mEmptyView: FrameLayout? = null
    @JvmField
    protected var mFab: View? = null
    @JvmField
    protected var mFabImage: ImageView? = null
    @JvmField
    protected var appBarLayout: AppBarLayout? = null
    @JvmField
    protected var searchExploreViewContainer: View? = null
    @JvmField
    protected var fab: View? = null

    // views
    private var mToolBarActionProfile: BaseBravaTixAvatarImageView? = null
    /**
     * An invisible button that gets a listener only when FeatureFlags.isLogReportEnabled() is
     * true; five taps on it open the report-logs dialog.
     */
    private var mLogReportInvisibleButton: View? = null
    private var mFavoriteContainer: View? = null
    private var mLocationContainer: View? = null
    // views end

    private var mReportLogbuttonClickCounter: Int = 0
    /**
     * Lets the caller-id seen count grow at most once per fragment instance, however often
     * checkCallLogsAndCallerIdPermissions runs.
     */
    private var mIsCallerIdPlankSeenCountSet: Boolean = false
    /**
     * Loaded from preferences in onViewCreated and incremented before it is saved, so each
     * fragment instance that shows the caller-id plank adds one to the stored value.
     */
    private var mCallerIdSeenCount: Int = 0
    /**
     * Set by the first pass of showActivityLogs that has both a cursor and a recycler view. Until
     * then, onResume skips its permission check.
     */
    private var wasAdpterCreatedOnce = false

    /**
     * Owned here: getDataCusrsors replaces it, showActivityLogs hands it to the adapter and closes
     * the cursor the adapter gives back, and freeUpResources closes it if it is still open.
     */
    @JvmField
    protected var mActivityLogsCursor: Cursor? = null
    /**
     * Result of the raw recents query in getDataCusrsors. It reaches the adapter through
     * swapFrequentsCursor and is closed by freeUpResources.
     */
    @JvmField
    protected var mFrequentsCursor: Cursor? = null
    /**
     * Created empty in commonInitializationsWithLists. Whether it is null also decides which init
     * path onViewCreated takes.
     */
    private var mFrequentArrayList: ArrayList<IContact>? = null
    /**
     * Created empty alongside the frequents list and passed to each new ActivityLogAdapter.
     */
    private var mSuggestedArrayList: ArrayList<IContact>? = null

    /**
     * Set by setConnectionListener and read only when setAdapter builds a new adapter, so a
     * listener set later does not reach the current adapter.
     */
    private var mConnectionAcceptClickListener: NotificationActionListener? = null

    /**
     * Either built by setAdapter or taken back from the recycler view in showActivityLogs. Its
     * filteredCallLogType decides which cursor getDataCusrsors loads.
     */
    private var activityAdapter: ActivityLogAdapter? = null

    /** The activity-log list's adapter; null until the list has one. */
    protected val mActivityLogsCursorAdapter: ActivityLogAdapter?
        get() = activityAdapter
    /**
     * The last task returned by BackgroundTask.execute(). runDataFetcherIfNotRunning reads its
     * status so that a second task is not started while this one runs.
     */
    private var mDataFetcher: AsyncTask<*, *, *>? = null

    /**
     * Subscription to ChatRoomState bus events. It is made in onStart and disposed in onStop, so
     * events reach onNext only while the fragment is started.
     */
    private var disposable: Disposable? = null
    /**
     * These launchers are property initializers, so they register while the fragment is
     * constructed, which the Activity Result API requires before the fragment is created. This one
     * serves both the overlay settings screen and the call screening role request.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private val mOverlayPermissionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onOverlayPermissionResult(result)
        }
    /**
     * Requests READ_CALL_LOG directly; the boolean result goes to HomeScreenResultCallback in mode
     * 1.
     */
    private val mReadCallLogsPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), HomeScreenResultCallback(this, 1) as ActivityResultCallback<Boolean>)
    /**
     * Opens the app info screen from the rationale dialog; HomeScreenResultCallback receives the
     * result in mode 2.
     */
    private val mReadCallLogsActivityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), HomeScreenResultCallback(this, 2) as ActivityResultCallback<ActivityResult>)

    /**
     * Gates every reload through runDataFetcherIfNotRunning and the delayed feature dialog. Within
     * this class it is only ever set to true, by setUserVisibleHint.
     */
    @JvmField
    protected var mIsVisibleToUser: Boolean = false

    @JvmField
    var mUnreadCount: TextView? = null
    /**
     * Registered with the local broadcast manager from onStart to onStop. A missing count extra
     * reads as 0, which hides the badge.
     */
    private var mNotificationCountChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            setNotificationBadge(intent.getIntExtra(INTENT_PENDING_NOTIFICATION_COUNT, 0))
        }
    }

    // A connection request arrived: reload the list, which shows pending requests.
    private var mConnectionRequestPmReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            runDataFetcherIfNotRunning()
        }
    }

    /**
     * Redraws the toolbar avatar when the identity sync broadcast arrives.
     */
    private var mIdentityPhotoReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            setUserImageInTopBar()
        }
    }
    // Broadcast when permission is updated
    private var permissionUpdateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Refreshes with registerObserver set to true, so the host activity also starts watching
        // the call log after a permission change.
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            refreshUi(true)
        }
    }

    private var mNotificationsClickListener = View.OnClickListener { v ->
        onNotificationsClick(v)
    }

    /**
     * Mode 0 of CallLogCallbacks, handed to each new adapter as its swipe listener.
     */
    private val mOnCallLogSwipeListener = CallLogCallbacks(this, 0)
    /**
     * Public so Java code can reach it; handed to each new adapter as its data-set listener.
     */
    @JvmField
    var mLogDataSetChangeListener: LogDataSetChangeListener? = HomeScreenCallbacks(this, 1)

    /**
     * Click listener for call-log rows, passed to each adapter that setAdapter builds.
     */
    private val mCallPlankClickListener = CallLogClickListener(this)

    /**
     * These wrap the private handlers, so initViews attaches the same listener objects each time
     * the view is built.
     */
    private var mFavoriteClickListener = View.OnClickListener { v -> onFavoriteClick(v) }
    private var mLocationClickListener = View.OnClickListener { v -> onLocationClick(v) }
    private var mEmergencyClickListener = View.OnClickListener { v -> onEmergencyClick(v) }
    private var mAddNewClickListener = View.OnClickListener { v -> onAddNewClick(v) }
    private var mReportLogsButtonCLickListener = View.OnClickListener { v -> onReportLogsClick(v) }

    /**
     * Swaps the list for the empty view. For this exact class it first rebuilds the permission
     * options. With both call-log and caller-id permission granted it shows only the call-log
     * permission layout; otherwise it adds a caller-id plank, a phone-permission plank, or both,
     * one for each missing permission. It then hides the stub, the recycler view's own empty view
     * and the recycler view; a null mEmptyView skips straight to that hiding.
     */
    open fun enableEmptyView() {
        if (mEmptyView != null) {
            val emptyText = mEmptyView!!.findViewById<TextView>(R.id.call_log_empty_text)
            val callLogsPermissinEmptyViewLayout =
                mEmptyView!!.findViewById<LinearLayout>(R.id.call_logs_permission_empty_view_layout)
            val permissionImageIcon =
                callLogsPermissinEmptyViewLayout.findViewById<ImageView>(R.id.iv_permission_icon)
            val permissionOptionsContainer =
                mEmptyView!!.findViewById<LinearLayout>(R.id.fl_permission_options_container)
            permissionImageIcon.setImageResource(R.drawable.bg_profile_tags_audience)
            try {
                // Exact-class test, so subclasses skip the permission planks and show
                // textForEmptyView instead.
                if (javaClass == HomeScreenFragment::class.java) {
                    val isCallLogPermissionGranted = AppUtils2.hasCallLogPermission(context)
                    val isCallerIdPermissionGranted = AppUtils.hasCallerIdPermission(requireContext())

                    // Both permissions granted: the empty view is cleared, and the permission
                    // layout is moved into the options container, which becomes the empty view's
                    // only child.
                    if (isCallLogPermissionGranted && isCallerIdPermissionGranted) {
                        mEmptyView!!.removeAllViews()
                        permissionOptionsContainer.removeAllViews()
                        callLogsPermissinEmptyViewLayout.visibility = View.VISIBLE
                        permissionOptionsContainer.addView(callLogsPermissinEmptyViewLayout)
                        mEmptyView!!.addView(permissionOptionsContainer)
                    } else {
                        permissionOptionsContainer.removeAllViews()

                        // The caller-id plank gets false, so tapping it asks for the call
                        // screening role rather than opening overlay settings.
                        if (!isCallerIdPermissionGranted) {
                            val callerIdPlankMapper: BaseViewHolder? = getCallerIdPermissionPlank(false)
                            if (callerIdPlankMapper != null) {
                                permissionOptionsContainer.addView(callerIdPlankMapper.view)
                            }
                        }

                        if (!isCallLogPermissionGranted) {
                            val plankMapper: BaseViewHolder? = phonePermissionPlank
                            if (plankMapper != null) {
                                permissionOptionsContainer.addView(plankMapper.view)
                            }
                        }

                        (permissionOptionsContainer.parent as ViewGroup?)?.removeView(
                            permissionOptionsContainer
                        )
                        // addView throws if the child still has a parent, so the container is
                        // first detached from whatever held it, then added here.
                        mEmptyView!!.addView(permissionOptionsContainer)
                    }
                }
            } catch (e: Exception) {
                AppLogger.logError("enableEmptyView: Crash! Reason: $e")
                AppUtils.reportException(mIntouchAccountManager, e)
            }
            // The base class hides the text line because the permission options take its place;
            // subclasses show their own message.
            if (javaClass == HomeScreenFragment::class.java) {
                emptyText.visibility = View.GONE
            } else {
                AppUtils.setText(
                    emptyText,
                    textForEmptyView
                )
            }
            if (!mEmptyView!!.isShown) {
                mEmptyView!!.visibility = View.VISIBLE
            }
        }
        // The stub and the list are hidden only if they are shown, so repeated calls make no
        // further layout changes.
        if (mRecyclerViewStub != null && mRecyclerViewStub!!.isShown) {
            mRecyclerViewStub!!.visibility = View.GONE
        }
        // The recycler view's own empty view is hidden too, so only mEmptyView stays on screen.
        if (mRecyclerView != null) {
            val emptyView = mRecyclerView!!.emptyView
            if (emptyView != null && emptyView.isShown) {
                emptyView.visibility = View.GONE
            }
            if (mRecyclerView!!.isShown) {
                mRecyclerView!!.visibility = View.GONE
            }
        }
    }

    /**
     * Message that subclasses show in the empty view. This class never displays it, because
     * enableEmptyView hides the text for the exact base class.
     */
    open val textForEmptyView: String
        get() = mActivity.getString(R.string.call_logs_permission_message)

    /**
     * Shows the list and hides the empty view. It does not rebuild the permission options;
     * enableEmptyView must run again for that.
     */
    open fun disableEmptyView() {
        if (mRecyclerView != null && !mRecyclerView!!.isShown) {
            mRecyclerView!!.visibility = View.VISIBLE
        }
        if (mEmptyView != null && mEmptyView!!.isShown) {
            mEmptyView!!.visibility = View.GONE
        }
    }

    /**
     * Clears the adapter before dropping the list view, then closes each cursor that is still
     * open. The cursor fields keep their closed cursors until getDataCusrsors replaces them.
     */
    override fun freeUpResources() {
        if (mRecyclerView != null) {
            mRecyclerView!!.recyclerView.adapter = null
            mRecyclerView = null
        }
        if (mActivityLogsCursor != null && !mActivityLogsCursor!!.isClosed) {
            mActivityLogsCursor!!.close()
        }
        if (mFrequentsCursor != null && !mFrequentsCursor!!.isClosed) {
            mFrequentsCursor!!.close()
        }
    }

    /**
     * Both refresh hooks go through runDataFetcherIfNotRunning and so to getLogsAndFrequents,
     * which starts one task for both lists.
     */
    open fun getAndUpdateCallLogs() {
        runDataFetcherIfNotRunning()
    }

    open fun getAndUpdateFrequents() {
        runDataFetcherIfNotRunning()
    }

    /**
     * Builds the two cursors the adapter shows. The activity cursor starts as all results and is
     * replaced by a per-type cursor, after closing the first, when the adapter has a non-zero call
     * type filter. Any exception is logged and swallowed, leaving whatever cursors were assigned
     * before it.
     */
    open fun getDataCusrsors() {
        try {
            System.currentTimeMillis()

            mDaoSession!!.frequentsDbDao

            mActivityLogsCursor = ActivityLogsDb.getCursorOfAllResults()
            // A filter of 0 keeps all results. With the filter at CallLog.Calls.MISSED_TYPE, for
            // example, the cursor comes from getCursorForCallType with that value.
            if (activityAdapter != null && activityAdapter!!.filteredCallLogType != 0) {
                mActivityLogsCursor?.close()
                mActivityLogsCursor =
                    ActivityLogsDb.getCursorForCallType(activityAdapter!!.filteredCallLogType)
            }

            // Up to 10 most frequently called persons
            val recentsDao = mRecentsDao as RecentDao2
            // Raw Room query over recents: rows with type 'person' or no type, with call_frequency
            // above 4, pinned rows first and then by frequency. A row with frequency 4 is left
            // out, and a pinned row with 5 comes before an unpinned row with 50.
            val query = RoomSQLiteQuery.acquire(
                "SELECT * FROM recents WHERE (type = 'person' OR type is NULL) AND call_frequency > 4 ORDER BY pinned DESC, call_frequency DESC LIMIT ?",
                1
            )
            // Binds the LIMIT placeholder, bind index 1, to 10.
            query.bindLong(1, 10)
            // Runs on the underlying Room database reached through the DAO, so the result is a
            // plain Cursor that this class must close.
            mFrequentsCursor = recentsDao.__db.query(query)
        } catch (e_local: Exception) {
            AppLogger.logError("Exception while getting cursor.")
        }
    }

    /**
     * Always starts a new BackgroundTask in mode 2 and keeps it. Callers that must not overlap
     * runs go through runDataFetcherIfNotRunning; onNext calls this directly and so bypasses both
     * the visibility check and the running check.
     */
    @SuppressLint("StaticFieldLeak")
    open fun getLogsAndFrequents() {
        System.currentTimeMillis()
        mDataFetcher = BackgroundTask(this, 2).execute()
    }

    /**
     * Inflates the stub and finds the SuperRecyclerView. It prefers the fragment's current view;
     * when there is none and no list is held yet, it falls back to mRootView. A null stub makes it
     * a no-op, and any exception is printed and ignored.
     */
    open fun initRecyclerView() {
        try {
            if (mRecyclerViewStub == null) {
                return
            } else {
                // Making a ViewStub visible inflates its layout, which the lookups below depend
                // on.
                mRecyclerViewStub!!.visibility = View.VISIBLE
            }

            val rootView = view
            if (rootView != null) {
                val rootViewStubContainer = rootView.findViewById<View>(R.id.main_activity__stub_container)
                val recyclerViewNew = rootViewStubContainer.findViewById<View>(R.id.recycler_view)
                if (recyclerViewNew is SuperRecyclerView) {
                    mRecyclerView = recyclerViewNew
                }
            } else if (mRecyclerView == null) {
                // Fallback for when the fragment view is not available, using the root saved by
                // initViews.
                val rootViewStubContainer = mRootView?.findViewById<View>(R.id.recycler_view)
                if (rootViewStubContainer is SuperRecyclerView) {
                    mRecyclerView = rootViewStubContainer
                }
            }
            // The global layout listener is added only for screens other than the activity log
            // that are visible.
            if (this !is ActivityLogsFragment && mIsVisibleToUser) {
                // Each call adds another HomeScreenLayoutListener, but only while the observer is
                // alive.
                mRecyclerView?.let {
                    val vto: ViewTreeObserver = it.viewTreeObserver
                    if (vto.isAlive) {
                        vto.addOnGlobalLayoutListener(HomeScreenLayoutListener(this))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Covers a fragment that became visible before it was added: setUserVisibleHint could not show
     * anything then, so the list and the fetch start here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (mIsVisibleToUser) {
            showActivityLogs()
            runDataFetcherIfNotRunning()
        }
    }

    /**
     * Request codes 24 and 25 both reach the saved-count step at the end; any other code returns
     * early. The count comes from the "save_count" extra, 0 if absent, and goes to the adapter
     * when one exists.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_ENTER_NEW_TAG_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("tag_uid")) {
                data.getStringExtra("tag_uid")
                AppLogger.logError("New tag creation listener is null. Emptiness")
            }
        } else if (requestCode != REQUEST_CODE_UNSAVED_NUMBER_ACTIVITY) {
            return
        }

        // Saved count
        if (resultCode == Activity.RESULT_OK && data != null) {
            val savedCount =
                data.getIntExtra("save_count", 0)
            activityAdapter?.setSavedNumberCount(savedCount)
        }
    }

    /**
     * Inflates f_home_screen_v2 without attaching it to the container.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.f_home_screen_v2, container, false)
    }

    /**
     * Reloads when another screen has flagged the logs as changed; otherwise it only redraws the
     * current adapter. The flag is stored as a string, and parseBoolean turns anything except
     * "true" (case ignored), null included, into false. For example, "TRUE" starts a fetch and is
     * then reset to "false".
     */
    override fun onResume() {
        super.onResume()
        if (activity != null) {
            val doRefresh: Boolean = try {
                java.lang.Boolean.parseBoolean(mIntouchAccountManager.getStringValue("key_activity_logs_changed"))
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            if (doRefresh) {
                runDataFetcherIfNotRunning()
                mIntouchAccountManager.setStringValue(
                    "key_activity_logs_changed",
                    java.lang.String.valueOf(false)
                )
            } else {
                if (mRecyclerView != null && mRecyclerView!!.adapter != null) mRecyclerView!!.adapter!!.notifyDataSetChanged()
            }
            setUserImageInTopBar()
        }
        // Once the first adapter pass has happened, permissions are rechecked on every resume, so
        // returning from a settings screen updates the headers.
        if (wasAdpterCreatedOnce) checkCallLogsAndCallerIdPermissions()
    }

    /**
     * Pairs with onStop: it subscribes to the bus and registers four local receivers.
     */
    override fun onStart() {
        super.onStart()
        try {
            // Events go to onNext and errors to onError; the Disposable is kept so onStop can end
            // the subscription.
            disposable = RxEventBus.eventsOfType(ChatRoomState::class.java)
                .subscribe({ event -> onNext(event) }, { throwable -> onError(throwable) })
            // Uses the LocalBroadcastManager of the application context, the same instance that
            // onStop unregisters from.
            val instance = LocalBroadcastManager.getInstance(
                mActivity.applicationContext
            )
            instance.registerReceiver(
                mIdentityPhotoReceiver,
                IntentFilter("broadcast_identity_sync_complete")
            )
            instance.registerReceiver(
                mNotificationCountChangeReceiver,
                IntentFilter(
                    INTENT_NOTIFICATION_COUNT_CHANE
                )
            )
            instance.registerReceiver(
                mConnectionRequestPmReceiver,
                IntentFilter(
                    INTENT_CONNECTION_TYPE_PM_RECEIVED
                )
            )
            instance.registerReceiver(permissionUpdateReceiver, IntentFilter(INTENT_PERMISSION_UPDATED))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Undoes onStart: it disposes the bus subscription if it is still live, then unregisters the
     * same four receivers.
     */
    override fun onStop() {
        super.onStop()
        try {
            if (disposable != null && !disposable!!.isDisposed) {
                disposable?.dispose()
            }
            val instance = LocalBroadcastManager.getInstance(
                mActivity.applicationContext
            )
            instance.unregisterReceiver(mIdentityPhotoReceiver)
            instance.unregisterReceiver(mNotificationCountChangeReceiver)
            instance.unregisterReceiver(mConnectionRequestPmReceiver)
            instance.unregisterReceiver(permissionUpdateReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Binds views and wiring once the view exists. Order matters: the DAO, preferences and
     * ViewModel are set before initViews and observeUiState use them, and the Snackbar needs the
     * coordinator layout found just before it. An exception inside the try is printed and logged,
     * and every step after it is skipped.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // These three lookups run before the try, so they are set even if the rest fails.
        appBarLayout = view.findViewById(R.id.appBar)
        searchExploreViewContainer = view.findViewById(R.id.search_and_explore_view_container)
        fab = view.findViewById(R.id.fab)
        try {
            super.onViewCreated(view, savedInstanceState)

            // Initialize required db/daos
            mRecentsDao = DatabaseProvider.getOrCreateAppDatabase(requireContext()).topicDao
            mISharedPreferenceManager = AppPreferences.getInstance(requireContext())

            // Reads the stored caller-id plank seen count, 0 when never stored;
            // checkCallLogsAndCallerIdPermissions adds to it.
            mCallerIdSeenCount = mISharedPreferenceManager!!.preferences.getInt(
                "com.bravatix:count_caller_id_plank_seen",
                0
            )

            // Initialize ViewModel
            mViewModel = ViewModelProvider(
                this, HomeScreenViewModelFactory(
                    DatabaseProvider.getOrCreateAppDatabase(requireContext()).locationDao
                )
            ).get(HomeScreenViewModel::class.java)

            // Snackbar.make walks up from this view to find a parent, and a CoordinatorLayout
            // gives the Snackbar swipe-to-dismiss.
            mParentContainer =
                view.findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
            mSnackBar = Snackbar.make(
                mParentContainer!!,
                getString(R.string.label_contact_deleted_and_moved_to_trash),
                Snackbar.LENGTH_LONG
            )
                .setDuration(UNDO_DELETE_DURATION_IN_MS)

            // Both branches call initViews. The first also creates the empty contact lists and is
            // taken when there is no cursor or no frequents list yet.
            if (mActivityLogsCursor == null || mFrequentArrayList == null) {
                commonInitializationsWithLists(view)
            } else {
                initViews(view)
            }
            // initProfileClickListener uses !! on the toolbar avatar. If initViews did not find
            // it, this throws, and the search listeners and observeUiState below are skipped.
            setUserImageInTopBar()
            initProfileClickListener()
            // Tapping the search field opens SearchAndExploreActivity. Its hint is passed through
            // AppUtils.getTextWithEmoji at the field's text size.
            val text: EditText = view.findViewById(R.id.editText)
            val hint = getString(R.string.search_and_explore_text)
            text.hint = AppUtils.getTextWithEmoji(
                text.textSize
                    .toInt(), hint, mActivity.applicationContext
            )
            text.setOnClickListener { v -> onSearchExploreClick(v) }
            val searchEmojis = view.findViewById<View>(R.id.emoji_search_container)
            searchEmojis.setOnClickListener { v -> onSearchEmojiClickWithContainer(v) }
            val searchMic = view.findViewById<View>(R.id.mic_search_container)
            searchMic.setOnClickListener { v -> onSearchMicClick(v) }
            // Must run after the ViewModel is set above.
            observeUiState()
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.logError("Exception while filling data")
        }
    }

    /**
     * Runs initViews and creates any missing contact list; errors are logged and swallowed.
     */
    private fun commonInitializationsWithLists(view: View) {
        try {
            System.currentTimeMillis()
            initViews(view)
            if (mFrequentArrayList == null) mFrequentArrayList = ArrayList<IContact>()
            if (mSuggestedArrayList == null) mSuggestedArrayList = ArrayList<IContact>()
        } catch (ignored: Exception) {
            AppLogger.logError("Error initializing view/db")
        }
    }

    /**
     * Finds the toolbar, shortcut containers, empty view and FAB under the root and attaches the
     * shared click listeners. It catches its own errors, so a view it fails to find leaves the
     * fields after it null.
     */
    private fun initViews(rootView: View) {
        try {
            mRootView = rootView

            mRecyclerViewStub = rootView.findViewById(R.id.main_activity__stub)
            mRecyclerViewStub = rootView.findViewById(R.id.main_activity__stub)

            mToolBarActionProfile = rootView.findViewById(R.id.toolbar_action_profile)
            mFavoriteContainer = rootView.findViewById(R.id.favorite_container)
            mLocationContainer = rootView.findViewById(R.id.location_map_container)
            val mEmergencyContainer = rootView.findViewById<View>(R.id.emergency_container)
            val mAddNewContainer = rootView.findViewById<View>(R.id.add_new_container)
            mLogReportInvisibleButton = rootView.findViewById(R.id.search_invisible_button)
            mEmptyView = rootView.findViewById<FrameLayout>(R.id.emptyView)
            val mNotificationsContainer =
                rootView.findViewById<View>(R.id.notifications_container)
            mFab = rootView.findViewById(R.id.fab)
            mUnreadCount = rootView.findViewById(R.id.unread_count_new)

            mFabImage = rootView.findViewById(R.id.fab_image)

            // The FAB arrow drawable is tinted white before it is set on the image.
            var fabIconDrawable: Drawable? =
                ContextCompat.getDrawable(mActivity, R.drawable.ic_call_arrow)

            AppUtils.tintDrawable(
                fabIconDrawable,
                ContextCompat.getColor(mActivity, R.color.colorTextWhite)
            )

            mFabImage!!.setImageDrawable(fabIconDrawable)
            mAddNewContainer.setOnClickListener(mAddNewClickListener)
            // The invisible report button gets a listener only when the log report flag is on.
            if (FeatureFlags.isLogReportEnabled()) mLogReportInvisibleButton!!.setOnClickListener(
                mReportLogsButtonCLickListener
            )

            mFavoriteContainer!!.setOnClickListener(mFavoriteClickListener)
            mLocationContainer!!.setOnClickListener(mLocationClickListener)
            mEmergencyContainer.setOnClickListener(mEmergencyClickListener)

            mNotificationsContainer.setOnClickListener(mNotificationsClickListener)

            // Favorites are always shown; location visibility follows
            // FeatureFlags.isLocationEnabled().
            checkFeatureFavoritesViewPermission()
            checkFeatureLocationViewPermission()
            mFab!!.setOnClickListener { v -> onFabClick(v) }
        } catch (e: Exception) {
            AppLogger.logError("Error initializing view/db")
        }
    }

    /**
     * Requires initViews to have found the avatar view; throws otherwise.
     */
    private fun initProfileClickListener() {
        mToolBarActionProfile!!.setOnClickListener { v -> onProfileClick(v) }
    }

    // Opens the app info page so that the call log permission can be granted there
    private fun onCallLogSettingsClick(
        dialog: DialogInterface?,
        which: Int
    ) {
        val intent = AppUtils.getAppInfoIntent(requireContext())
        // The result comes back through HomeScreenResultCallback with mode 2 once the user returns from
        // the app info screen.
        mReadCallLogsActivityResultLauncher.launch(intent)
    }

    /**
     * Cancel button of the call-log rationale dialog.
     */
    private fun onPermissionDialogDismiss(
        dialog: DialogInterface?,
        which: Int
    ) {
        dialog?.dismiss()
    }

    // Show feature highlight dialog
    private fun displayNewFeatureHighlight() {
        // Runs only for the exact base class. The 300 ms delay is posted on a Handler bound to the
        // calling thread's looper, and showFeatureHighlightDialog checks visibility again when it
        // runs.
        if (javaClass == HomeScreenFragment::class.java) {
            Handler().postDelayed({ showFeatureHighlightDialog() }, 300L)
        }
    }

    /**
     * Returns without showing when the screen is not visible; a failed show is logged instead of
     * crashing.
     */
    private fun showFeatureHighlightDialog() {
        if (!mIsVisibleToUser) return
        try {
            val newFeatureDialog = PhoneIdIntroductionDialog()
            newFeatureDialog.show(childFragmentManager, "phone_id_introduction_dialog")
        } catch (e_local: Exception) {
            AppLogger.logError("Exception while showing New Feature on call log screen")
        }
    }

    /**
     * Long click on the call-log header plank: sends an analytics event and starts the call-log
     * permission flow, then returns false.
     */
    private fun onPhonePermissionPlankLongClick(
        v: BaseViewHolder,
        view: View
    ): Boolean {

        // Ask for permission call logs
        AnalyticsHelper.sendEvent("call_logs", "call_logs_option_click", null, null)
        checkCallLogPermissions()
        return false
    }

    /**
     * Runs off the main thread from onProfileClick. Each step has its own try, so a failing
     * identity refresh still lets the user info load.
     */
    private fun initProfileTracking() {
        try {
            IdentityRepository().refreshIdentities("HomeScreenFragment")
        } catch (e_local: Exception) {
            e_local.printStackTrace()
        }

        // get profile info
        try {
            UserSettings.getInstance().loadUserInfo()
        } catch (e_local: Exception) {
            e_local.printStackTrace()
        }
    }

    private fun onProfileClick(view: View) {
        AnalyticsHelper.sendEvent("homescreenv2", "profile_click", null, null)
        // AsyncTask.execute runs the refresh on a background executor while the identity screen
        // opens at once, so the new screen does not wait for it.
        AsyncTask.execute { initProfileTracking() }
        val identityActivityIntent = Intent(mActivity, IdentityActivity::class.java)
        mActivity.startActivity(identityActivityIntent)
    }

    /**
     * Opens the dialer with a shared-element transition and passes the FAB's centre, so the dialer
     * can reveal from that point.
     */
    private fun onFabClick(view: View) {
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            mActivity, view, "transition"
        )
        // Centre in parent coordinates: a FAB at x = 900 with width 168 gives 900 + 84 = 984. The
        // width is halved with integer division before it is added to the float position.
        val revealX = (view.x + view.width / 2).toInt()
        val revealY = (view.y + view.height / 2).toInt()
        val intent = Intent(mActivity, DialerActivity::class.java)
        intent.putExtra("key_reveal_x", revealX)
        intent.putExtra("key_reveal_y", revealY)
        ContextCompat.startActivity(mActivity, intent, options.toBundle())
    }

    /**
     * Sends the event, then opens FavoritesActivity through openFavouriteTab.
     */
    private fun onFavoriteClick(view: View) {
        AnalyticsHelper.sendEvent("homescreenv2", "favorite_click", null, null)
        openFavouriteTab()
    }

    /**
     * Opens the location screen; a failed start is printed and logged.
     */
    private fun onLocationClick(view: View) {
        AnalyticsHelper.sendEvent("homescreenv2", "location_map_click", null, null)
        try {
            val locationViewIntent =
                Intent(mActivity, LocationViewActivity::class.java)
            mActivity.startActivity(locationViewIntent)
        } catch (e_local: Exception) {
            e_local.printStackTrace()
            AppLogger.logError("Exception while trying to open location tab.")
        }
    }

    /**
     * Passes null, so openEmergencyTab starts the screen from mActivity.
     */
    private fun onEmergencyClick(view: View) {
        AnalyticsHelper.sendEvent("homescreenv2", "emergency_click", null, null)
        openEmergencyTab(null)
    }

    private fun onAddNewClick(view: View) {
        AnalyticsHelper.sendEvent(
            "homescreenv2",
            "add_contact_or_scan_business_card",
            null,
            null
        )
        ObfuscationHelpers.openAddNewOptions(mActivity)
    }

    /**
     * Makes the favorites container visible whenever it exists; no flag is consulted.
     */
    private fun checkFeatureFavoritesViewPermission() {
        if (mFavoriteContainer != null) {
            mFavoriteContainer!!.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the location shortcut only when the feature flag is on. onNext and the companion also
     * call it when location permission changes.
     */
    private fun checkFeatureLocationViewPermission() {
        if (mLocationContainer != null) {
            if (FeatureFlags.isLocationEnabled()) mLocationContainer!!
                .visibility = View.VISIBLE else {
                mLocationContainer!!
                    .visibility = View.GONE
            }
        }
    }

    /**
     * Counts taps on the hidden button. Taps one to four return quietly; the fifth resets the
     * counter to 0 and opens the confirm dialog, so ten taps open it twice.
     */
    private fun onReportLogsClick(view: View) {
        try {
            // if user has clicked on the invisible button 5 times
            // then ask user to report the logs or not
            mReportLogbuttonClickCounter++
            if (mReportLogbuttonClickCounter == 5) {
                mReportLogbuttonClickCounter = 0
            } else {
                return
            }
            // Only the positive button has a listener; the Cancel button gets null.
            AppUtils.showConfirmDialog(
                mActivity,
                "Report Logs?",
                "Are you sure want to report logs to Acme devs?",
                DialogInterface.OnClickListener { dialog, which -> onReportLogsConfirmed(dialog, which) },
                null,
                "Report",
                "Cancel"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the app logs through AppUtils2.reportLogs with a fixed description and the "dev_mode"
     * tag; the boolean flags are passed as given.
     */
    private fun onReportLogsConfirmed(
        dialog: DialogInterface?,
        which: Int
    ) {
        val activity = mActivity
        AppUtils2.reportLogs(
            activity,
            "Internal user reported logs from home screen's invisible button",
            null,
            true,
            false,
            true,
            "dev_mode"
        )
    }

    /**
     * Undo action of the delete Snackbar. The restore runs on the IO dispatcher in the ViewModel's
     * scope, so it can outlive the fragment view.
     */
    private fun onUndoDeleteClick(
        contactIds: Set<Long>,
        v: View
    ) {
        val viewModel = mViewModel!!
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.undoDelete(contactIds)
        }
    }

    /**
     * Collects ViewModel events only while the view lifecycle is at least STARTED, and the
     * collection is cancelled with the view, so no event reaches a destroyed view. Every event
     * goes to one HomeScreenObserver.
     */
    private fun observeUiState() {
        val observer = HomeScreenObserver(this)
        viewLifecycleOwner.lifecycleScope.launch {
            mViewModel!!.events.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { observer.onChanged(it) }
        }
    }

    /**
     * Used by the permission receiver, the overlay result and the companion. It rechecks
     * permissions and redraws the list; with registerObserver true it also asks the host
     * HomeScreenV2 to watch the call log, and a host of another type fails the cast and is only
     * logged.
     */
    private fun refreshUi(registerObserver: Boolean) {
        checkCallLogsAndCallerIdPermissions()
        showActivityLogs()
        if (registerObserver) {
            try {
                (mActivity as HomeScreenV2).registerCallLogsContentObserver()
            } catch (e: Exception) {
                try {
                    AppLogger.logError("exception while registering call logs content observer after permission granted: $e")
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Shows the pending-notification count on the badge. Null or 0 hides it. 1 to 99 shows the
     * number with 4 dp padding, so 42 shows "42". Any other value, such as 150, shows "99+" with 2
     * dp padding.
     */
    private fun setNotificationBadge(badgeCount: Int?) {
        try {
            if (badgeCount == null || badgeCount == 0) {
                var padding = AppUtils.dpToPx(4, requireContext())
                mUnreadCount!!.setPadding(padding, 0, padding, 0)
                mUnreadCount!!.text = "0"
                mUnreadCount!!.visibility = View.GONE
            } else if (badgeCount in 1..99) {
                var padding = AppUtils.dpToPx(4, requireContext())
                mUnreadCount!!.setPadding(padding, 0, padding, 0)
                mUnreadCount!!.text = "" + badgeCount
                mUnreadCount!!.visibility = View.VISIBLE
            } else {
                var padding = AppUtils.dpToPx(2, requireContext())
                mUnreadCount!!.setPadding(padding, 0, padding, 0)
                mUnreadCount!!.text = "99+"
                mUnreadCount!!.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e, "Error while setting notification badge count(1), error: ")
        }
    }

    /**
     * Looks up the default identity on every call. With none, the avatar gets the toolbar
     * placeholder; otherwise the placeholder is set to -1. setIContact then receives the identity,
     * null included.
     */
    private fun setUserImageInTopBar() {
        if (mToolBarActionProfile != null) {
            try {
                val icontact = IdentityRepository().getDefaultIdentity()
                if (icontact == null) {
                    mToolBarActionProfile!!.setPlaceholder(R.drawable.bg_identity_toolbar)
                } else {
                    mToolBarActionProfile!!.setPlaceholder(-1)
                }
                mToolBarActionProfile!!.setIContact(icontact)
            } catch (e_local: Exception) {
                e_local.printStackTrace()
            }
        }
    }

    /**
     * Ignores an empty set. One id uses the single-item message; more ids use the count string, so
     * three ids format history_deleted_count with 3. The shared Snackbar is reconfigured each
     * time, and its Undo action passes exactly these ids to onUndoDeleteClick.
     */
    private fun showUndoDeleteSnackBar(contactIds: Set<Long>) {
        if (contactIds.isEmpty()) {
            return
        }

        val message: String
        if (contactIds.size == 1) {
            message = getString(R.string.label_contact_deleted_and_moved_to_trash)
        } else {
            message = getString(R.string.history_deleted_count, contactIds.size)
        }
        mSnackBar!!.setText(message)
            .setDuration(UNDO_DELETE_DURATION_IN_MS)
            .setAction(
                R.string.label_action_undo,
                View.OnClickListener { v -> onUndoDeleteClick(contactIds, v) }
            )
            .removeCallback(mSnackBarCallback)
            .addCallback(mSnackBarCallback)
            .show()
    }

    /**
     * Builds a new ActivityLogAdapter from the current cursors and listeners and installs it with
     * a vertical layout manager and swipe support. mRecyclerView must be set; showActivityLogs
     * only calls this when it is.
     */
    open fun setAdapter() {

        // Hide Empty view
        disableEmptyView()

        // The last argument is true only for the exact ActivityLogsFragment class.
        activityAdapter = ActivityLogAdapter(
            mActivity,
            this,
            mFrequentsCursor,
            mSuggestedArrayList,
            mCallPlankClickListener,
            mActivityLogsCursor,
            mConnectionAcceptClickListener,
            mLogDataSetChangeListener,
            mOnCallLogSwipeListener,
            this.javaClass == ActivityLogsFragment::class.java
        )
        mLinearLayoutManager = LinearLayoutManager(mActivity)
        mLinearLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        // Stable ids must be set before the adapter is attached, because RecyclerView rejects the
        // change once the adapter has observers.
        activityAdapter!!.setHasStableIds(true)
        mRecyclerView!!.setLayoutManager(mLinearLayoutManager)
        mRecyclerView!!.setAdapter(activityAdapter)
        // Swipe handling comes from ActivityLogSwipeCallback over this adapter. Each call attaches
        // a new ItemTouchHelper, and setAdapter is only reached when the list has no adapter.
        val swipingHelper = ItemTouchHelper(
            ActivityLogSwipeCallback(
                activityAdapter!!,
                mActivity
            )
        )
        swipingHelper.attachToRecyclerView(mRecyclerView!!.recyclerView)
    }

    /**
     * Chooses between the empty view, a new adapter, and new cursors swapped into the existing
     * adapter. It does nothing before the fragment is added, or while the cursor or the list view
     * is missing.
     */
    open fun showActivityLogs() {
        if (!isAdded) {
            AppLogger.logDebug("not going to show result. Fragment not attached")
            return
        }
        try {
            if (mActivityLogsCursor != null && mRecyclerView != null) {
                // The empty view is used only when the cursor has no rows and the missed-calls
                // filter is off; for this exact class, call-log permission must also be missing.
                // So this class with permission and 0 rows still gets an adapter, which carries
                // the permission headers, while a subclass with 0 rows shows its empty text.
                val showEmptyView = (javaClass != HomeScreenFragment::class.java || !AppUtils2.hasCallLogPermission(
                        requireContext()
                    )) && mActivityLogsCursor!!.count == 0
                        && !(activityAdapter != null && activityAdapter!!.filteredCallLogType == CallLog.Calls.MISSED_TYPE)
                if (showEmptyView) {
                    enableEmptyView()
                } else if (mRecyclerView!!.adapter == null) {
                    setAdapter()
                } else {
                    // Reuses the adapter already on the list. The cursor it hands back is closed
                    // only after notifyDataSetChanged. An adapter of any other type is left
                    // unchanged.
                    val currentCursorAdapter = mRecyclerView!!.adapter
                    if (currentCursorAdapter is ActivityLogAdapter) {
                        disableEmptyView()
                        activityAdapter = currentCursorAdapter
                        val oldCursor = activityAdapter!!.swapCursor(
                            mActivityLogsCursor, null
                        )
                        activityAdapter!!.swapFrequentsCursor(mFrequentsCursor)
                        activityAdapter!!.notifyDataSetChanged()
                        if (oldCursor != null && !oldCursor.isClosed) oldCursor.close()
                    }
                }
                // On the first pass only, this checks permissions so the headers appear, and it
                // turns on the permission check in onResume.
                if (!wasAdpterCreatedOnce) {
                    checkCallLogsAndCallerIdPermissions()
                    wasAdpterCreatedOnce = true
                }
            }
        } catch (e_local: Exception) {
            e_local.printStackTrace()
            AppLogger.logError("Exception setting/refreshing ui data. ")
        }
    }

    /**
     * Sets the adapter's permission headers. With call-log permission and an adapter, the phone
     * header is hidden and a fetch starts; without the permission, and only for this exact class,
     * the header is shown. The caller-id part also runs only here: granted hides its header and
     * fetches; missing shows it, counts the view once per instance and records whether overlay
     * permission is what is missing.
     */
    private fun checkCallLogsAndCallerIdPermissions() {
        if (activityAdapter != null && AppUtils2.hasCallLogPermission(requireContext())) {
            activityAdapter?.enablePhonePermissionHeader(false, null)
            // Two fetch calls in one pass start only one task unless the first task has already
            // finished. execute sets the AsyncTask status to RUNNING before it returns, so the
            // second call sees that status and returns.
            runDataFetcherIfNotRunning()
        } else {
            if (activityAdapter != null && javaClass == HomeScreenFragment::class.java) activityAdapter?.enablePhonePermissionHeader(
                true,
                nonEmptyPhonePermissionPlank
            )
        }
        if (javaClass == HomeScreenFragment::class.java) {
            if (AppUtils.hasCallerIdPermission(requireContext())) {
                if (activityAdapter != null) {
                    activityAdapter?.enableCallerIdPermission(false, null)
                    runDataFetcherIfNotRunning()
                }
            } else {
                try {
                    if (activityAdapter != null) {
                        // The count is saved after incrementing: a stored 2 becomes 3 on the first
                        // check in a new instance.
                        if (!mIsCallerIdPlankSeenCountSet) {
                            mISharedPreferenceManager?.saveInt(
                                ++mCallerIdSeenCount,
                                "com.bravatix:count_caller_id_plank_seen"
                            )
                            mIsCallerIdPlankSeenCountSet = true
                        }

                        // Caller id is switched on but drawing over other apps is not allowed yet
                        val context = requireContext()
                        var isOverlayPermissionMissing = false
                        try {
                            val sdkInt = Build.VERSION.SDK_INT
                            // && binds tighter than ||, so these are two separate tests split by
                            // SDK level. From API 29 the check uses caller id support and
                            // Settings.canDrawOverlays. Below 29 it uses the stored caller id
                            // preference and AppUtils.hasOverlayPermission.
                            if (sdkInt >= 29 && AppUtils2.isCallerIdSupported(context) && !Settings.canDrawOverlays(context)
                                || sdkInt < 29 && AppPreferences.getInstance(context).isCallerIdEnabled() && !AppUtils.hasOverlayPermission(context)
                            ) {
                                isOverlayPermissionMissing = true
                            }
                        } catch (e_local: Exception) {
                            e_local.printStackTrace()
                        }
                        // The flag decides what tapping the plank does: true opens overlay
                        // settings, false requests the call screening role.
                        activityAdapter?.enableCallerIdPermission(true, getCallerIdPermissionPlank(isOverlayPermissionMissing))
                    }
                } catch (e_local: Exception) {
                    ErrorLogger.logException(
                        e_local,
                        "checkCallLogsAndCallerIdPermissions exception enabling caller id: "
                    )
                }
            }
        }
    }

    /**
     * Header plank the adapter shows when call-log permission is missing. Every read sends an
     * analytics event and builds a new plank; a failure is logged and gives null, which the
     * adapter then receives.
     */
    private val nonEmptyPhonePermissionPlank: ProfileHeaderHolder?
        get() {
            // send analytics event
            AnalyticsHelper.sendEvent("call_logs", "call_logs_option", null, null)
            try {
                val plankFactory = PlankFactory.getInstance()
                val context = requireContext()
                // The factory result is cast to ProfileHeaderHolder; any other type throws into
                // the catch, and the getter returns null.
                val mapper = plankFactory.createPlank(
                    66,
                    { plank: BaseViewHolder, view: View -> onPhonePermissionPlankLongClick(plank, view) },
                    context,
                    mParentContainer
                ) as ProfileHeaderHolder
                // Bind views and fill data to views
                mapper.bindViews()
                mapper.fillData(
                    PlankData(getString(R.string.call_logs_permission_header), getString(R.string.call_logs_permission_subheader)),
                    R.drawable.bg_profile_home_calllog_transparent
                )
                return mapper
            } catch (e_local: Exception) {
                ErrorLogger.logException(e_local, "getPhonePermissionPlank exception: ")
            }
            return null
        }

    /**
     * Plank for the empty view when call-log permission is missing. Like the header version, it
     * sends an analytics event on every read. The factory gets a null listener; clicks go to a
     * HomeScreenHolder bound to this fragment.
     */
    private val phonePermissionPlank: LearnMoreHolder?
        get() {
            // send analytics event
            AnalyticsHelper.sendEvent("call_logs", "call_logs_option", null, null)
            try {
                val plankFactory = PlankFactory.getInstance()
                val context = requireContext()
                val mapper = plankFactory.createPlank(
                    65,
                    null,
                    context,
                    mParentContainer
                ) as LearnMoreHolder
                // Bind views and fill data to views
                mapper.bindViews()
                val permissionPlankClickListener =
                    HomeScreenHolder(this)
                mapper.fillData(false, permissionPlankClickListener)
                return mapper
            } catch (e_local: Exception) {
                ErrorLogger.logException(e_local, "getPhonePermissionPlank exception: ")
            }
            return null
        }

    /**
     * Builds a caller-id plank whose click behaviour is fixed at creation by the flag; callers
     * pass whether overlay permission is missing. Returns null if creation fails.
     */
    private fun getCallerIdPermissionPlank(isCallerIDPermissionEnabled: Boolean): EnableCallerIdHolder? {
        // Send analytics to track when this plank is shown
        AnalyticsHelper.sendEvent("caller_id", "caller_id_option", null, null)
        try {
            val plankFactory = PlankFactory.getInstance()
            // The flag is captured here, so a plank built before the overlay state changes keeps
            // acting on the old value until it is rebuilt.
            val plankClickListener =
                CardClickListener { _, _ -> onCallerIdPlankClick(isCallerIDPermissionEnabled) }
            val context = requireContext()
            val mapper = plankFactory.createPlank(
                64,
                plankClickListener,
                context,
                mParentContainer
            ) as EnableCallerIdHolder
            mapper.fillData(isCallerIDPermissionEnabled)
            mapper.bindViews()
            return mapper
        } catch (e_local: Exception) {
            e_local.printStackTrace()
        }
        return null
    }

    /**
     * The caller id plank: with caller id on but drawing over other apps not allowed, opens the
     * overlay settings; otherwise asks for the call screening role (Android 10 and later). Either
     * way onOverlayPermissionResult refreshes the screen on return.
     */
    private fun onCallerIdPlankClick(isOverlayPermissionMissing: Boolean): Boolean {
        AnalyticsHelper.sendEvent("caller_id", "caller_id_option_click", null, null)
        try {
            if (isOverlayPermissionMissing) {
                mOverlayPermissionLauncher.launch(
                    Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mActivity.packageName))
                )
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Android 10 and later, with no overlay problem, the call screening role is
                // requested through the same launcher. On older versions nothing is launched, and
                // the click still returns true.
                val roleManager = mActivity.getSystemService(RoleManager::class.java)
                mOverlayPermissionLauncher.launch(roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING))
            }
        } catch (e: Exception) {
            AppLogger.logError("onCallerIdPlankClick: " + e.message)
        }
        return true
    }

    /**
     * Shows a rationale dialog with a Settings button when the system reports that a rationale is
     * due, which follows an earlier denial not marked never-ask-again; otherwise it requests the
     * permission directly. Settings opens the app info screen.
     */
    fun checkCallLogPermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                requireActivity(), Manifest.permission.READ_CALL_LOG
            )
        ) {
            val CallLogsPermissionMessage = getString(
                R.string.phone_permission_message,
                getString(R.string.app_name)
            )
            val displayMessage = SpannedString(CallLogsPermissionMessage)
            AppUtils.showMessageDialog(
                requireContext(), null, displayMessage,
                getString(R.string.label_settings),
                DialogInterface.OnClickListener { dialog, which -> onCallLogSettingsClick(dialog, which) },
                getString(R.string.cancel),
                DialogInterface.OnClickListener { dialog, which -> onPermissionDialogDismiss(dialog, which) },
                false, null, true
            )
        } else {
            // dont give reason just ask for permission
            mReadCallLogsPermissionLauncher.launch(Manifest.permission.READ_CALL_LOG)
        }
    }

    /**
     * Any failure, such as a missing list or layout manager, is silently ignored.
     */
    open fun scrollToTop() {
        try {
            mRecyclerView!!.recyclerView.layoutManager!!.scrollToPosition(0)
        } catch (e_local: Exception) {
        }
    }

    /**
     * The listener takes effect only when setAdapter next builds an adapter.
     */
    open fun setConnectionListener(listener: NotificationActionListener?) {
        mConnectionAcceptClickListener = listener
    }

    /**
     * A null activity falls back to mActivity; a failed start is logged, not thrown.
     */
    open fun openEmergencyTab(activity: Activity?) {
        try {
            val launchingActivity = activity ?: mActivity
            launchingActivity.startActivity(Intent(launchingActivity, EmergencyActivity::class.java))
        } catch (e_local: Exception) {
            e_local.printStackTrace()
            AppLogger.logError("Exception while trying to open emergency tab.")
        }
    }

    /**
     * Always starts the screen from mActivity; a failed start is logged.
     */
    open fun openFavouriteTab() {
        try {
            val activity = mActivity
            activity.startActivity(Intent(activity, FavoritesActivity::class.java))
        } catch (e_local: Exception) {
            e_local.printStackTrace()
            AppLogger.logError("Exception while trying to open favourite tab.")
        }
    }

    /**
     * Uses the same fallback to mActivity as openEmergencyTab; not called from within this class.
     */
    open fun openNetworkingTab(activity: Activity?) {
        try {
            val launchingActivity = activity ?: mActivity
            launchingActivity.startActivity(Intent(launchingActivity, NetworkingActivity::class.java))
        } catch (e_local: Exception) {
            e_local.printStackTrace()
            AppLogger.logError("Exception while trying to open networking tab.")
        }
    }

    /**
     * The guarded way to reload: nothing happens while the screen is not visible or while the
     * previous task is RUNNING. A finished task, or no task yet, lets a new one start.
     */
    open fun runDataFetcherIfNotRunning() {
        if (!mIsVisibleToUser) {
            return
        }
        if (mDataFetcher != null) {
            if (mDataFetcher!!.status == AsyncTask.Status.RUNNING) {
                return
            }
        }
        getLogsAndFrequents()
    }

    /**
     * Acts only on the first change to visible: it sets the flag and, if the fragment is added,
     * shows the list and fetches. Later false values are ignored, so the flag stays true.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser && !mIsVisibleToUser) {
            mIsVisibleToUser = true
            if (isAdded) {
                showActivityLogs()
                runDataFetcherIfNotRunning()
            }
        }
    }

    /**
     * Handles only bus events named "HomeScreenFragment", case ignored. An "event" attribute
     * selects either the avatar update or the location-visibility update; without one, a
     * "refresh_ui" key triggers a reload. When both keys exist, only "event" is handled.
     */
    private fun onNext(chatRoomState: ChatRoomState?) {
        if (chatRoomState != null) {
            if ("HomeScreenFragment".equals(chatRoomState.name, ignoreCase = true)) {
                if (chatRoomState.attributes.containsKey("event")) {
                    val name = chatRoomState.attributes["event"] as String?
                    if (UPDATE_AVATAR_IMAGE_EVENT.equals(name, ignoreCase = true)) {
                        setUserImageInTopBar()
                    } else if (UPDATE_LOCATION_PERMISSION_EVENT.equals(
                            name,
                            ignoreCase = true
                        )
                    ) {
                        checkFeatureLocationViewPermission()
                    }
                } else if (chatRoomState.attributes.containsKey("refresh_ui")) {
                    // Calls getLogsAndFrequents directly, so this reload runs even when the screen
                    // is not visible or a task is still running.
                    getLogsAndFrequents()
                }
            }
        }
    }

    /**
     * Bus errors are only logged. RxJava ends the subscription after an error, and it is not
     * renewed until the next onStart.
     */
    private fun onError(throwable: Throwable?) {
        if (throwable != null) {
            AppLogger.logError("RxBus error in HomeScreenFragment, error: " + throwable.message)
        }
    }

    /**
     * Receives the results of both launches from onCallerIdPlankClick. The result code is not
     * read: the screen refreshes, without registering the observer, only when drawing over other
     * apps is now allowed.
     */
    private fun onOverlayPermissionResult(result: ActivityResult) {
        if (Settings.canDrawOverlays(requireContext())) {
            AnalyticsHelper.sendEvent("caller_id", "caller_id_option", null, null)
            refreshUi(false)
        }
    }

    /**
     * Opens the pending notifications screen with a cross-fade in place of the default transition.
     */
    private fun onNotificationsClick(view: View?) {
        AnalyticsHelper.sendEvent("homescreenv2", "notification_click", null, null)
        val activity = mActivity
        val notificationActivityIntent =
            Intent(activity, NotificationActivity::class.java)
        activity.startActivity(notificationActivityIntent)
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Animates the search bar into the search screen when its container is known; otherwise it
     * starts the screen without a transition.
     */
    private fun onSearchExploreClick(view: View) {
        AnalyticsHelper.sendEvent("homescreenv2", "search_and_explore_plank_click", null, null)
        val intent = Intent(mActivity, SearchAndExploreActivity::class.java)
        val container = searchExploreViewContainer
        if (container != null) {
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, container, "toolbar_animation_name")
            mActivity.startActivity(intent, options.toBundle())
        } else {
            mActivity.startActivity(intent)
        }
    }


    private fun onSearchEmojiClickWithContainer(view: View) {
        AnalyticsHelper.sendEvent("homescreenv2", "search_and_explore_emoji_click", null, null)
        val searchExploreActivityIntent =
            Intent(mActivity, SearchAndExploreActivity::class.java)
        // Uses the same shared-element transition as onSearchExploreClick, and the extra makes the
        // search screen show its emoji picker.
        val activityOptions =
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                mActivity, searchExploreViewContainer!!, "toolbar_animation_name"
            )
        searchExploreActivityIntent.putExtra(
            "SearchAndExploreActivity:emojiPickerVisibility",
            true
        )
        mActivity.startActivity(searchExploreActivityIntent, activityOptions.toBundle())
    }

    /**
     * SearchAndExploreActivity starts the voice search itself; it receives the container for its
     * transition.
     */
    private fun onSearchMicClick(view: View) {
        AnalyticsHelper.sendEvent("homescreenv2", "search_and_explore_mic_click", null, null)
        SearchAndExploreActivity.startVoiceSearch(mActivity, searchExploreViewContainer)
    }

    /**
     * Static entry points that let the Java listener and receiver classes of this package reach
     * private members; each one forwards to the fragment it is given.
     */
    companion object {
        /** The fragment's recents DAO (a RecentDao2), for the call log's "set as frequent" item. */
        @JvmStatic
        fun getRecentDao(fragment: HomeScreenFragment): RecentDao? = fragment.mRecentsDao

        // Entry points of HomeScreenBroadcastReceiver (Java): location permission update, pending
        // notification count, profile image change.
        @JvmStatic
        fun checkLocationViewPermission(fragment: HomeScreenFragment) = fragment.checkFeatureLocationViewPermission()

        @JvmStatic
        fun applyNotificationBadge(fragment: HomeScreenFragment, badgeCount: Int?) = fragment.setNotificationBadge(badgeCount)

        @JvmStatic
        fun applyUserImageInTopBar(fragment: HomeScreenFragment) = fragment.setUserImageInTopBar()

        // Entry points of HomeScreenClickListener / HomeScreenDialogClickListener (Java).
        @JvmStatic
        fun onSearchEmojiClick(fragment: HomeScreenFragment, view: View) = fragment.onSearchEmojiClickWithContainer(view)

        @JvmStatic
        fun onSearchMicClick(fragment: HomeScreenFragment, view: View) = fragment.onSearchMicClick(view)

        @JvmStatic
        fun onNotificationsClick(fragment: HomeScreenFragment, view: View?) = fragment.onNotificationsClick(view)

        @JvmStatic
        fun onFavoriteClick(fragment: HomeScreenFragment, view: View) = fragment.onFavoriteClick(view)

        @JvmStatic
        fun onLocationClick(fragment: HomeScreenFragment, view: View) = fragment.onLocationClick(view)

        @JvmStatic
        fun onEmergencyClick(fragment: HomeScreenFragment, view: View) = fragment.onEmergencyClick(view)

        @JvmStatic
        fun onAddNewClick(fragment: HomeScreenFragment, view: View) = fragment.onAddNewClick(view)

        @JvmStatic
        fun onReportLogsClick(fragment: HomeScreenFragment, view: View) = fragment.onReportLogsClick(view)

        @JvmStatic
        fun onFabClick(fragment: HomeScreenFragment, view: View) = fragment.onFabClick(view)

        @JvmStatic
        fun onProfileClick(fragment: HomeScreenFragment, view: View) = fragment.onProfileClick(view)

        @JvmStatic
        fun onSearchExploreClick(fragment: HomeScreenFragment, view: View) = fragment.onSearchExploreClick(view)

        @JvmStatic
        fun onReportLogsConfirmed(fragment: HomeScreenFragment, dialog: DialogInterface?, which: Int) =
            fragment.onReportLogsConfirmed(dialog, which)

        @JvmStatic
        fun onCallLogSettingsClick(fragment: HomeScreenFragment, dialog: DialogInterface?, which: Int) =
            fragment.onCallLogSettingsClick(dialog, which)

        // Entry points for the Java listeners of this package (HomeScreenCallback,
        // HomeScreenObserver, HomeScreenLayoutListener, HomeScreenResultCallback,
        // HomeScreenSnackbarCallback).
        @JvmStatic
        fun onOverlayPermissionResult(fragment: HomeScreenFragment, result: ActivityResult) =
            fragment.onOverlayPermissionResult(result)

        @JvmStatic
        fun onPhonePermissionPlankLongClick(fragment: HomeScreenFragment, plank: BaseViewHolder, view: View): Boolean =
            fragment.onPhonePermissionPlankLongClick(plank, view)

        @JvmStatic
        fun onBusEventReceived(fragment: HomeScreenFragment, event: ChatRoomState?) = fragment.onNext(event)

        @JvmStatic
        fun onBusErrorReceived(fragment: HomeScreenFragment, throwable: Throwable?) = fragment.onError(throwable)

        @JvmStatic
        fun showUndoSnackBar(fragment: HomeScreenFragment, callLogIds: Set<Long>) =
            fragment.showUndoDeleteSnackBar(callLogIds)

        @JvmStatic
        fun showNewFeatureHighlight(fragment: HomeScreenFragment) = fragment.displayNewFeatureHighlight()

        @JvmStatic
        fun refreshUiWithFlag(fragment: HomeScreenFragment, registerObserver: Boolean) =
            fragment.refreshUi(registerObserver)

        @JvmStatic
        fun getOverlayPermissionLauncher(fragment: HomeScreenFragment): ActivityResultLauncher<Intent> =
            fragment.mOverlayPermissionLauncher

        /**
         * Throws if called before onViewCreated has created the ViewModel.
         */
        @JvmStatic
        fun getViewModel(fragment: HomeScreenFragment): HomeScreenViewModel = fragment.mViewModel!!

        /**
         * Keys, broadcast actions and codes shared with other classes. The INTENT_*_FILTER actions
         * are the ones registered in onStart, and INTENT_PENDING_NOTIFICATION_COUNT is the extra
         * read for the badge.
         */
        const val CALL_LOG_AUTO_SAVE_PREF = "call_log_auto_save_pref"
        protected const val GA_CATAGORY = "call_logs_screen"
        const val INTENT_CONNECTION_TYPE_PM_RECEIVED = "connection_type_pm_received_intent_filter"
        const val INTENT_NOTIFICATION_COUNT_CHANE = "notification_count_change_intent_filter"
        const val INTENT_PENDING_NOTIFICATION_COUNT = "pending_notification_count_intent_filter"
        const val INTENT_PERMISSION_UPDATED = "permission_update_intent_filter"
        @JvmField
        var KEY_PHONE_ID_FEATURE_SHOWN = "nf_phone_id_feature_intro_shown"
        @JvmField
        var KEY_SAVE_CALL_LOG_FEATURE_SHOWN = "nf_save_call_log_shown"
        const val LAST_CALL_LOG_TIMESTAMP = "last_calllog_timestamp"
        const val LAST_CALL_LOG_TIMESTAMP_BEFORE_CRASH = "last_calllog_timestamp_crash"
        const val LAST_CALL_LOG_TIMESTAMP_BEFORE_CRASH_V2 = "last_calllog_timestamp_crash_v2"
        const val LATEST_CALL_LOG_TIMESTAMP = "latest_call_log_timestamp"
        const val LATEST_CALL_LOG_TIMESTAMP_V2 = "latest_call_log_timestamp_v2"
        /**
         * Checked in onActivityResult; results with this code update the adapter's saved-number
         * count.
         */
        const val REQUEST_CODE_UNSAVED_NUMBER_ACTIVITY = 25
        /**
         * Passed to Snackbar.setDuration, which takes milliseconds, so the undo Snackbar stays up
         * for 4 seconds.
         */
        const val UNDO_DELETE_DURATION_IN_MS = 4000
        const val UPDATE_AVATAR_IMAGE_EVENT = "update_avatar_image_event"
        const val UPDATE_LOCATION_PERMISSION_EVENT = "update_location_permission_event"
    }
}
