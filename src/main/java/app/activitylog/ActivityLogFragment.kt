/*
 * Shows the activity log as a paged list inside a home-screen fragment. getDataCusrsors creates a
 * loader whose handler runs on the main looper and calls loadPendingNotices with 0. Every result
 * comes back through loadAction. When the page is empty, loadAction swaps the stored cursor back
 * in. Otherwise it swaps a cursor into the adapter, refreshes it and rebuilds the list.
 * LoadMoreScrollListener reads loading and loader to ask for later pages. mActivityLogsCursor is
 * the cursor the list shows: applyCursor sets it, and blockUntilLoaded clears it before the view
 * goes away.
 */
package app.activitylog

import android.database.MatrixCursor
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.observers.TaskRunnable
import app.libraries.ElementDispatcher
import app.login.NoticeCardImplementation
import com.bravatix.R
import io.reactivex.rxjava3.core.Completable
import com.bravatix.fragments.homescreenv2.fragments.HomeScreenFragment
import com.malinskiy.superrecyclerview.SuperRecyclerView

class ActivityLogFragment : HomeScreenFragment() {

    /**
     * LoadMoreScrollListener asks for no page while this is true, and loadAction sets it back to
     * false after each result.
     */
    var loading = false
    /** Whether the rows shown last came from the local cache rather than the server. */
    var fromCache = false
    /**
     * Null until getDataCusrsors runs, so scrolling requests nothing before that; its card value
     * is what the scroll listener passes when it asks for the next page.
     */
    var loader: NoticeCardImplementation? = null
    /**
     * Throws ClassCastException if the holder it receives is not an ActivityLogRecyclerAdapter.
     */
    val loadAction: (NoticeCardHolder) -> Unit = { holder ->
        val history = holder as ActivityLogRecyclerAdapter
        // The first page comes before the list has an adapter: it becomes the list's cursor.
        if (mActivityLogsCursorAdapter == null) TaskRunnable(24, ElementDispatcher(this, 0), loader).run()
        if (holder.itemCount == 0) {
            loading = false
            if (mActivityLogsCursorAdapter != null) {
                mActivityLogsCursorAdapter?.swapCursor(mActivityLogsCursor, null)
            }
            initRecyclerView()
        } else {
            if (mActivityLogsCursorAdapter != null) {
                // A stored non-empty cursor is kept; only when it is null or empty does the
                // holder's cursor replace it and become the stored one.
                if (mActivityLogsCursor != null && mActivityLogsCursor!!.count != 0) {
                    mActivityLogsCursorAdapter?.swapCursor(mActivityLogsCursor, null)
                } else {
                    mActivityLogsCursorAdapter?.swapCursor(holder.cursor, null)
                    mActivityLogsCursor = holder.cursor
                }
                // activity!! throws if the fragment has already been detached when a result
                // arrives.
                activity!!.runOnUiThread {
                    history.notifyDataSetChanged()
                }
                initRecyclerView()
                val layoutManager = mRecyclerView!!.recyclerView.layoutManager as LinearLayoutManager?
                if (layoutManager!!.findLastVisibleItemPosition() >= history.itemCount - 10) {
                    mRecyclerView!!.recyclerView.smoothScrollToPosition(layoutManager.findLastVisibleItemPosition() - 10)
                    mRecyclerView!!.recyclerView.scrollBy(layoutManager.findLastVisibleItemPosition(), 0)
                }
            }

        }
        loading = false
    }

    // Inherited list views, exposed to the scroll listener
    val linearLayoutManager: LinearLayoutManager?
        get() = mLinearLayoutManager

    val superRecyclerView: SuperRecyclerView?
        get() = mRecyclerView

    override fun onResume() {
        super.onResume()
        runDataFetcherIfNotRunning()
    }

    override fun onDestroyView() {
        blockUntilLoaded()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mIsVisibleToUser = true
        appBarLayout?.visibility = View.GONE
        searchExploreViewContainer?.visibility = View.GONE
        fab?.visibility = View.GONE

        mParentContainer?.setBackgroundResource(R.color.default_background_grey)
    }

    override val textForEmptyView: String
        get() = mActivity.getString(R.string.no_activity_log)

    override fun getDataCusrsors() {
        loader = NoticeCardImplementation()
        loader!!.handler = Handler(Looper.getMainLooper())
        loader!!.delegate = lazy { ActivityLogRecyclerAdapter() }
        loader!!.loadPendingNotices(0, loadAction)
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        mRecyclerView?.setBackgroundResource(R.color.activity_log_background)
        // initRecyclerView runs again on every loaded result, so each call attaches a fresh scroll
        // listener.
        mRecyclerView?.setOnScrollListener(LoadMoreScrollListener(this))
    }

    // Runs the teardown work and waits until it has finished, rethrowing its error
    fun blockUntilLoaded() {
        // blockingAwait blocks until the action has run and rethrows its error.
        Completable.fromAction { mActivityLogsCursor = null }.blockingAwait()
    }

    companion object {
        /** Takes the loaded activity-log rows as the list's cursor; showActivityLogs then shows them. */
        @JvmStatic
        fun applyCursor(fragment: ActivityLogFragment, cursor: MatrixCursor) {
            fragment.mActivityLogsCursor = cursor
        }
    }
}
