/*
 * Shows the activity feed in a home-screen fragment, backed by a database cursor whose query
 * depends on two stored choices: a feed mode (person or group) and a reading mode (all or unread).
 * onCreate reads those choices, getDataCusrsors runs the matching query, and showActivityLogs
 * either builds the adapter through setAdapter or swaps the new cursor into the existing one. A
 * chat-room event subscription, live between onStart and onStop, triggers fresh fetches. Delayed
 * refreshes after view creation and after returning from settings screens update the adapter's
 * battery-optimisation warning, partly driven by the WorkManager state of reminder work.
 */
package app.feed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.range.IntRangeUtils
import app.support2.ObfuscationHelpers
import io.reactivex.rxjava3.disposables.Disposable
import com.bravatix.fragments.homescreenv2.fragments.HomeScreenFragment
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.malinskiy.superrecyclerview.SuperRecyclerView
import net.BravaTix.BravaTix

class ActivityLogsFragment : HomeScreenFragment() {

    init {
        Handler()
    }

    override val textForEmptyView: String
        get() = mActivity.getString(app.contact.addEditRelationShip.R.string.empty_activities)

    /**
     * Owned by this fragment: replaced by getDataCusrsors, swapped into the adapter by
     * showActivityLogs and closed in freeUpResources; setAdapter requires it to be non-null.
     */
    var cursor: Cursor? = null

    lateinit var mReadingMode: IntRangeUtils
    lateinit var mMode: ObfuscationHelpers

    /**
     * Set to true by onWorkInfoChanged once any reminder work is enqueued or running, and never
     * reset here; refreshBatteryOptimisation reads battery settings directly only when this is
     * true.
     */
    var workRunning = false
    /**
     * Created in onStart and disposed in onStop, so chat-room events trigger fetches only while
     * the fragment is started.
     */
    private var subscription: Disposable? = null

    /**
     * Shared click and mode-selection handler, bound to each adapter that setAdapter creates.
     */
    val actionHandler = FeedActionHandler(this)

    /**
     * Closes the cursor before the base class releases its own resources; a failure while closing
     * is logged and does not stop the super call.
     */
    override fun freeUpResources() {
        try {
            if (cursor != null && !cursor!!.isClosed) {
                cursor!!.close()
            }
        } catch (e: Exception) {
            AppLogger.log("Error while freeing up resource : " + e.message)
        }
        super.freeUpResources()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // PersonFeedMode is the default, kept when the stored value is missing or is neither
        // "topic" nor "contact".
        mMode = PersonFeedMode()

        val feedMode = mIntouchAccountManager.getStringValue("com.eltavik.account_manager.activity_mode")
        if (feedMode == "topic")
            mMode =
                GroupFeedMode()
        else if (feedMode == "contact")
            mMode =
                PersonFeedMode()

        // The reading mode defaults to "all" when nothing is stored; "all" maps to
        // ActivityCallback2 and "un_read" maps to BaseFragment.
        val feedReadMode = mIntouchAccountManager.getStringOrDefault(
            "com.eltavik.account_manager.activity_read_mode",
            "all"
        )

        if (feedReadMode == "all")
            mReadingMode = ActivityCallback2
        else if (feedReadMode == "un_read")
            mReadingMode = BaseFragment
    }

    override fun onResume() {
        super.onResume()
        mFab?.visibility = View.GONE

        // Runs on every resume, not only the first, so the logs are requested again each time the
        // fragment comes back to the foreground.
        getLogsAndFrequents()
    }

    override fun onStart() {
        super.onStart()
        // Every ChatRoomState event on the bus starts a data fetch unless one is already running;
        // errors on the stream are only printed.
        subscription = RxEventBus.listen(ChatRoomState::class.java).subscribe({
            runDataFetcherIfNotRunning()
        }, {
            it.printStackTrace()
        })
    }

    /**
     * Posts refreshAdapterState 500 ms later on a new Handler; passing checkStatus true lets a
     * battery OK that was already confirmed hide the warning.
     */
    fun refreshAfterShortDelay(checkStatus: Boolean) {
        try {
            Handler().postDelayed({
                refreshAdapterState(this, checkStatus)
            }, 500)
        } catch (e: java.lang.Exception) {
            e.message
        }
    }

    /**
     * Posts refreshBatteryOptimisation 800 ms later, so when both refreshes are scheduled together
     * it runs after the 500 ms adapter refresh. With checkStatus false it always takes the branch
     * that observes WorkManager.
     */
    fun refreshAfterLongDelay(checkStatus: Boolean) {
        try {
            Handler().postDelayed({
                refreshBatteryOptimisation(this, checkStatus)
            }, 800)
        } catch (e: java.lang.Exception) {
            e.message
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both refreshes pass false, so this first pass starts observing reminder work instead of
        // reading the battery settings directly.
        refreshAfterShortDelay(false)
        refreshAfterLongDelay(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 102 comes back from the auto-start settings screen opened by
        // FeedActionHandler; the battery state is then checked again with checkStatus true, which
        // reads it directly only if reminder work was already seen running.
        when (requestCode) {
            102 -> {
                refreshAfterLongDelay(true)
            }
            // Code 101 schedules both refreshes: the adapter refresh at 500 ms and the battery
            // check at 800 ms.
            101 -> {
                refreshAfterShortDelay(true)
                refreshAfterLongDelay(true)
            }
        }
    }

    /**
     * Builds a fresh adapter over the current cursor and modes; cursor and mRecyclerView must be
     * non-null, or the !! operators throw.
     */
    override fun setAdapter() {
        disableEmptyView()
        val adapter = InfoActivitiesAdapter(
            mActivity,
            cursor!!,
            mMode,
            mReadingMode,
            mIntouchAccountManager
        )
        // Stable ids tell RecyclerView that each row keeps the same id across data changes.
        adapter.setHasStableIds(true)
        adapter.clickListenerBinder = actionHandler

        val list = mRecyclerView!!
        list.setLayoutManager(LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false))
        list.setAdapter(adapter)
        // Swipe handling is attached to the inner RecyclerView of the SuperRecyclerView wrapper,
        // because ItemTouchHelper works on a RecyclerView.
        val swipeActionCallback =
            SwipeActionCallback(adapter, mActivity, list.recyclerView)
        val itemTouchHelper = ItemTouchHelper(swipeActionCallback)
        itemTouchHelper.attachToRecyclerView(list.recyclerView)
    }

    /**
     * With no cursor yet, the logs are requested instead. With a cursor and a list, the first call
     * creates the adapter and later calls swap the cursor into the existing adapter.
     */
    override fun showActivityLogs() {
        if (cursor == null) {
            getLogsAndFrequents()
        } else if (mRecyclerView != null) {
            try {
                cursor?.count
                var adapter = mRecyclerView!!.adapter
                if (adapter == null) {
                    setAdapter()
                } else {
                    if (adapter is InfoActivitiesAdapter) {
                        disableEmptyView()
                        // The cursor returned by swapCursor is closed only after the adapter holds
                        // the new one, and is skipped if it is already closed; any failure here is
                        // logged and reported as a crash instead of propagating.
                        val oldCursor = adapter.swapCursor(cursor, null)
                        adapter.refreshState()
                        if (oldCursor != null && !oldCursor.isClosed) {
                            oldCursor.close()
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                AppLogger.log("showActivityLogs: Crash! Reason: " + ex.message)
                AppUtils.logCrash(mIntouchAccountManager, ex)
            }
        }
    }

    override fun onStop() {
        // Pairs with the subscribe in onStart, so each start leaves exactly one live subscription.
        subscription?.let { if (!it.isDisposed) it.dispose() }
        super.onStop()
    }

    /**
     * Chooses one of four DAO queries from the feed mode and the reading mode, and the unread
     * queries receive the current time in milliseconds. If the modes match none of the four cases,
     * cursor keeps its previous value.
     */
    override fun getDataCusrsors() {
        val dao = BravaTix.database.feedDao
        if (mMode is GroupFeedMode) {
            if (mReadingMode is ActivityCallback2) {
                cursor = dao.getActivityFeedsView()
            } else if (mReadingMode is BaseFragment) {
                cursor = dao.getActivityFeedsViewUnreadTopic(AppUtils.getCurrentTimeMillis())
            }
        } else if (mMode is PersonFeedMode) {
            if (mReadingMode is ActivityCallback2) {
                cursor = dao.getActivityFeedViewContact()
            } else if (mReadingMode is BaseFragment) {
                cursor = dao.getActivityFeedsViewUnreadContact(AppUtils.getCurrentTimeMillis())
            }
        }

        try {
            // Moves the cursor onto its first row; an exception here is reported rather than
            // thrown, and the cursor is still kept.
            cursor?.moveToNext()
        } catch (e: Exception) {
            AppUtils.reportException(
                e,
                null,
                "Exception while calling moveToNext() on activity cursor. Please note that, it is an automatic report, please do not reply."
            )
        }
    }

    companion object {
        @JvmStatic
        fun onWorkInfoChanged(instance: ActivityLogsFragment, it: List<WorkInfo>?) {
            for (s in it!!) {
                try {
                    val adapter = instance.mRecyclerView?.adapter
                    if (s?.state == WorkInfo.State.ENQUEUED || s?.state == WorkInfo.State.RUNNING) {
                        instance.workRunning = true
                        if (adapter != null && adapter is InfoActivitiesAdapter) {
                            var stop = false
                            try {
                                val powerManager =
                                    BravaTix.getAppContext().getSystemService(Context.POWER_SERVICE) as PowerManager
                                stop = !powerManager.isIgnoringBatteryOptimizations(
                                    BravaTix.getAppContext().packageName
                                )
                            } catch (ef: java.lang.Exception) {
                                AppLogger.log(
                                    "Error while checking battery optimisation settings, error: " + ef.message
                                )
                            }
                            adapter.showBatteryWarning = stop
                            adapter.refreshState()
                        }
                    }
                } catch (e: Exception) {
                    e.message
                }

            }
        }

        /**
         * Redraws the adapter. When checkStatus is true and the battery OK button has set
         * feedRefreshRequired, the warning is hidden first; with no list or another adapter type,
         * nothing happens.
         */
        private fun refreshAdapterState(instance: ActivityLogsFragment, checkStatus: Boolean) {
            val warningState = getWarningState(instance.mActivity)
            if (instance.mRecyclerView != null) {
                val adapter = instance.mRecyclerView?.adapter
                if (adapter != null && adapter is InfoActivitiesAdapter) {
                    if (checkStatus) {
                        if (feedRefreshRequired)
                            adapter.showBatteryWarning = false
                    }
                    adapter.refreshState()
                }
            }
        }

        /**
         * When reminder work was already seen running and checkStatus is true, reads the
         * battery-optimisation exemption directly and shows the warning if the app is not exempt,
         * or hides it if the check fails. Otherwise observes WorkInfo for the reminder tag through
         * viewLifecycleOwner, so updates stop when the view is destroyed, and onWorkInfoChanged
         * makes the same check.
         */
        private fun refreshBatteryOptimisation(
            instance: ActivityLogsFragment,
            checkStatus: Boolean
        ) {
            if (instance.workRunning && checkStatus) {
                val adapter = instance.mRecyclerView?.adapter
                if (adapter != null && adapter is InfoActivitiesAdapter) {
                    var stop = false
                    try {
                        val powerManager =
                            BravaTix.getAppContext().getSystemService(Context.POWER_SERVICE) as PowerManager
                        stop = !powerManager.isIgnoringBatteryOptimizations(
                            BravaTix.getAppContext().packageName
                        )
                    } catch (ef: java.lang.Exception) {
                        AppLogger.log(
                            "Error while checking battery optimisation settings, error: " + ef.message
                        )
                        stop = false
                    }
                    adapter.showBatteryWarning = stop
                    adapter.refreshState()
                }
            } else {
                try {
                    val workManager = WorkManager.getInstance(BravaTix.getAppContext())
                    val info =
                        workManager.getWorkInfosByTagLiveData("reminder_unique_workname")
                    info.observe(instance.viewLifecycleOwner,
                        Observer { onWorkInfoChanged(instance, it) })

                } catch (e: Exception) {
                    e.message
                }
            }
        }

        @JvmStatic
        fun activityOf(instance: ActivityLogsFragment): Activity {
            return instance.mActivity
        }

        @JvmStatic
        fun recyclerViewOf(instance: ActivityLogsFragment): SuperRecyclerView {
            return instance.mRecyclerView!!
        }
    }
}
