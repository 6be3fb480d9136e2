/*
 * Ties feed scrolling to two effects. The new-chat button shows only when scrolling stops and
 * fabVisibleAtTop is false, and nearing the end of the list queues a background feed fetch. Both
 * read state held by the fragment.
 */
package app.feed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.bravatix.home.FeedFetchWorker
import com.bravatix.utils.AppUtils

class FeedScrollListener(private val feedFragment: HomeFragment) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(
        recyclerView: RecyclerView,
        newState: Int
    ) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (feedFragment.fabVisibleAtTop)
                feedFragment.mNewChatFab.visibility = View.GONE
            else
                feedFragment.mNewChatFab.visibility = View.VISIBLE
        } else {
            // Any dragging or settling state hides the button until scrolling stops.
            feedFragment.mNewChatFab.visibility = View.GONE
        }
        super.onScrollStateChanged(recyclerView, newState)
    }

    override fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int
    ) {
        super.onScrolled(recyclerView, dx, dy)
        // Runs on every scroll event, so this check can pass many times in a row.
        if (AppUtils.shouldLoadMore(
                feedFragment.mLayoutManager,
                feedFragment.mLayoutManager.itemCount
            )
        ) {
            // The unique name with KEEP ignores new requests while a fetch is queued or running,
            // and the fetch waits for a network connection.
            WorkManager.getInstance(feedFragment.requireContext())
                .beginUniqueWork(
                    "feed_fetch_worker",
                    ExistingWorkPolicy.KEEP,
                    OneTimeWorkRequest.Builder(FeedFetchWorker::class.java)
                        .setConstraints(
                            Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build()
                        )
                        .build())
                .enqueue()
        }
    }
}
