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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.WorkManager
import android.content.Intent
import app.callbacks.CallbackDispatcher
import app.callbacks4.CallbackHolder
import app.intouch.core.AppCallbackHandler
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.debug.listeners.ChangeObserver
import app.identity.cache.IdentityRepository
import app.media.IntouchMediaUtils
import app.feed.query.DatabaseProvider
import app.listeners.ListenerDispatcher
import com.bravatix.R
import com.bravatix.activities.IdentityActivity
import com.bravatix.fragments.BaseFragment
import com.bravatix.location.views.LocationViewActivity
import com.bravatix.views.BaseBravaTixAvatarImageView
import features.FeatureFlags
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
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
    lateinit var mToolBarActionProfile: BaseBravaTixAvatarImageView
    lateinit var mLocationContainer: View

    /** The feed's entries, paged from the local feed table in the view model's mode. */
    lateinit var mFeedAdapter: FeedAdapter

    /** The rows above the entries (frequent contacts, the queued plank), from the view model's mode summary. */
    lateinit var mFeedHeaderAdapter: FeedAdapter2
    lateinit var mOnboardingNudgesManager: OnboardingNudgesManager
    private var disposable: Disposable? = null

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
            db.topicDao,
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
        mToolBarActionProfile = view.findViewById(R.id.feed_toolbar_profile)
        mLocationContainer = view.findViewById(R.id.feed_location_container)
        mOnboardingNudgesManager = OnboardingNudgesManager(requireContext())
        mToolBarActionProfile.setOnClickListener { startActivity(Intent(mActivity, IdentityActivity::class.java)) }
        mLocationContainer.setOnClickListener { startActivity(Intent(mActivity, LocationViewActivity::class.java)) }
        loadProfileAvatar()
        checkFeatureLocationViewPermission()

        mLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        mRecyclerView.layoutManager = mLayoutManager
        mFeedAdapter = FeedAdapter(
            requireActivity(),
            mViewModel.activityMode.value,
            CallbackDispatcher(this, 0),
            IntouchMediaUtils(false),
            FeedActions(this, 4)
        )
        // Any action other than the listed ones takes the paging load states.
        mFeedAdapter.addLoadStateListener(FeedActions(this, 7))
        // FeedActions 4 pins or unpins a frequent chip (its long press), 5 removes it from the recents.
        mFeedHeaderAdapter = FeedAdapter2(requireActivity(), mViewModel, AppCallbackHandler(this, 0),
            CallbackHolder(this, 0), FeedActions(this, 4), FeedActions(this, 5))
        // Both adapters bind by holder.itemViewType (header 1-6, entries 100/101), so the types are shared, not renumbered.
        mRecyclerView.adapter = ConcatAdapter(ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build(), mFeedHeaderAdapter, mFeedAdapter)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mViewModel.activityItems.collectLatest { mFeedAdapter.submitData(it) }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { FeedHeaderStateCollector(this@HomeFragment) }
        }
        // Pull indicator and older-feed loader follow the view model's work states.
        viewLifecycleOwner.lifecycleScope.launch(block = AdapterContext(this))
        viewLifecycleOwner.lifecycleScope.launch(block = FeedCollector(this))
        mRecyclerView.addOnScrollListener(FeedScrollListener(this))
        mSwipeRefreshLayout.setOnRefreshListener(ListenerDispatcher(this, 3))

        // Queued or running feed work marks the feed as loaded and checks battery optimisation.
        WorkManager.getInstance(requireContext())
            .getWorkInfosForUniqueWorkLiveData("latest_feed_fetch_worker")
            .observe(viewLifecycleOwner, ChangeObserver(this, 2))
    }

    override fun onStart() {
        super.onStart()
        // Feed refresh events reload the list; events for this screen update the avatar and the
        // location button.
        val refresh = FeedActions(this, 0)
        val screenEvent = FeedActions(this, 1)
        val error = FeedActions(this, 2)
        disposable = RxEventBus.eventsOfType(ChatRoomState::class.java)
            .subscribe({ event -> refresh(event); screenEvent(event) }, { throwable -> error(throwable) })
    }

    override fun onStop() {
        disposable?.dispose()
        disposable = null
        super.onStop()
    }

    override fun onDestroyView() {
        handler.removeCallbacks(pendingRunnable)
        super.onDestroyView()
    }

    fun loadProfileAvatar() {
        try {
            val identity = IdentityRepository().getDefaultIdentity()
            mToolBarActionProfile.setPlaceholder(if (identity == null) R.drawable.bg_identity_toolbar else -1)
            mToolBarActionProfile.setIContact(identity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun checkFeatureLocationViewPermission() {
        mLocationContainer.visibility = if (FeatureFlags.isLocationEnabled()) View.VISIBLE else View.GONE
    }

    /** While the first page loads the pull indicator shows; an empty feed then shows its text. */
    fun updateLoadingState(isLoading: Boolean) {
        mSwipeRefreshLayout.isRefreshing = isLoading
        val empty = !isLoading && mFeedAdapter.itemCount == 0
        mTvEmpty.visibility = if (empty) View.VISIBLE else View.GONE
    }
}
