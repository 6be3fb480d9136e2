package app.feed

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.WorkManager
import app.debug.listeners.ChangeObserver
import app.feed.query.DatabaseProvider
import app.listeners.ListenerDispatcher
import com.bravatix.R
import com.bravatix.fragments.BaseFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * The Feed tab of the home screen. A pull refreshes the newest entries with LatestFeedFetchWorker
 * (ListenerDispatcher type 3), scrolling near the end fetches older ones with FeedFetchWorker
 * (FeedScrollListener), and both workers store what they get in the local feed table.
 */
class HomeFragment : BaseFragment() {

    lateinit var mViewModel: FeedViewModel

    lateinit var mRecyclerView: RecyclerView
    lateinit var mLayoutManager: LinearLayoutManager
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var mOldFeedLoader: View
    lateinit var mNewChatFab: FloatingActionButton
    lateinit var mBtnEmpty: Button
    lateinit var mTvEmpty: TextView
    lateinit var mIvEmpty: ImageView

    /**
     * While true the new chat button stays hidden when scrolling stops.
     */
    var fabVisibleAtTop = false

    /**
     * Set by ChangeObserver once feed work has been seen queued or running.
     */
    var hasLoadedFeed = false

    val handler = Handler(Looper.getMainLooper())

    /**
     * Ends the refresh indicator. ListenerDispatcher posts it after each pull.
     */
    val pendingRunnable = Runnable { mSwipeRefreshLayout.isRefreshing = false }

    /**
     * When the latest-feed fetch was last enqueued, in milliseconds. 0 lets the first pull fetch.
     */
    var lastFeedFetchTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireContext()
        val db = DatabaseProvider.getOrCreateAppDatabase(context)
        val factory = UserInfoViewModelFactory(
            db,
            db.feedDao,
            db.recentDao,
            mIntouchAccountManager,
            FeedDeleteManager.getInstance(db.feedDao),
            WorkManager.getInstance(context)
        )
        mViewModel = ViewModelProvider(this, factory)[FeedViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_feed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mSwipeRefreshLayout = view.findViewById(R.id.feed_swipe_refresh)
        mRecyclerView = view.findViewById(R.id.feed_recycler_view)
        mOldFeedLoader = view.findViewById(R.id.old_feed_loader)
        mNewChatFab = view.findViewById(R.id.new_chat_fab)
        mBtnEmpty = view.findViewById(R.id.feed_empty_button)
        mTvEmpty = view.findViewById(R.id.feed_empty_text)
        mIvEmpty = view.findViewById(R.id.feed_empty_image)

        mLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.addOnScrollListener(FeedScrollListener(this))
        mSwipeRefreshLayout.setOnRefreshListener(ListenerDispatcher(this, 3))

        // Queued or running feed work marks the feed as loaded and checks battery optimisation.
        WorkManager.getInstance(requireContext())
            .getWorkInfosForUniqueWorkLiveData("latest_feed_fetch_worker")
            .observe(viewLifecycleOwner, ChangeObserver(this, 2))
    }

    override fun onDestroyView() {
        handler.removeCallbacks(pendingRunnable)
        super.onDestroyView()
    }
}
