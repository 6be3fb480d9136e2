/*
 * Shows a contacts list for the user type read from the fragment arguments, with a search box,
 * pull-to-refresh, a fast scroller, empty-state planks and a download banner. onViewCreated builds
 * the ViewModel through ContactsViewModelFactory, looks up the views and fills the empty-state
 * container. It then wires the listeners and starts paging collection and the user-count observer,
 * all bound to the view lifecycle. The banner is driven through the public updateDownloadStatus,
 * which shares the main-thread handler and its runnables with onDestroyView. Views are assigned
 * only in onViewCreated, so members that touch them must not run before it.
 */
package com.bravatix.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.work.WorkManager
import com.fenvarix.PlankFactory
import com.fenvarix.PlankListView
import com.fenvarix.ReportablePlankView
import com.bravatix.R
import com.bravatix.adapters.NavigationClickListener
import com.bravatix.adapters.UserInfoAdapter
import com.bravatix.models.EmptyViewModel
import com.bravatix.models.OptionsPlankViewModel
import com.bravatix.models.RecyclerViewHeaderViewModel
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.ContactUtils
import com.bravatix.views.RecyclerViewFastScroller
import com.malinskiy.superrecyclerview.SuperRecyclerView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * A fragment representing a list of Items.
 */
class DomeListFragment : Fragment() {

    /**
     * Every lateinit view field is assigned only in onViewCreated; reading one before that throws
     * UninitializedPropertyAccessException, and after the view is recreated each holds the new
     * view.
     */
    private lateinit var emptyView: LinearLayout
    lateinit var contactsViewFlipper: ViewFlipper
    /**
     * Comes from ViewModelProvider scoped to this fragment, so the same instance is handed back
     * when the view is recreated rather than being rebuilt.
     */
    lateinit var viewModel: UserInfoCountViewModel
    lateinit var userInfoAdapter: UserInfoAdapter
    lateinit var recyclerView: SuperRecyclerView
    private lateinit var ivDownloaded: ImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var tvContactDownloadingStatus: TextView
    /**
     * Download banner that updateDownloadStatus shows and recolours, and that either runnable
     * below hides.
     */
    lateinit var containerContactDownloadingStatus: View
    private lateinit var fastScroller: RecyclerViewFastScroller
    private var contactsContainer: View? = null
    lateinit var shimmerLoader: View
    private var userType: String = "person" //to decide whether UI to show in My Contacts or Connections tab.
    //For running handler on UI thread.
    @JvmField val handler = Handler(Looper.getMainLooper())
    //Define Runnable at Class level to avoid duplicate task execution
    @JvmField val refreshRunnable = Runnable {
        containerContactDownloadingStatus.visibility = View.GONE
    }
    //Define Runnable at Class level to avoid duplicate task execution
    private val downloadDoneRunnable = Runnable {
        containerContactDownloadingStatus.visibility = View.GONE
    }

    // Shows the downloading state, or the finished state which is hidden again after a delay
    fun updateDownloadStatus(isDownloading: Boolean) {
        if (isDownloading) {
            // Cancels a pending hide left by an earlier finished state; without it, a new download
            // that starts within two seconds would have its banner hidden mid-download.
            handler.removeCallbacks(downloadDoneRunnable)
            containerContactDownloadingStatus.visibility = View.VISIBLE
            containerContactDownloadingStatus.setBackgroundColor(
                ContextCompat.getColor(requireContext(), R.color.dome_download_bg)
            )
            tvContactDownloadingStatus.text = getString(R.string.dome_contacts_downloading)
            tvContactDownloadingStatus.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.dome_download_text)
            )
            ivDownloaded.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
        } else {
            // Only a banner the user can currently see switches to the done colours and text. For
            // example, a false call while it is visible shows the downloaded message and hides it
            // 2000 ms later. An already hidden banner just stays hidden.
            if (containerContactDownloadingStatus.visibility == View.VISIBLE) {
                containerContactDownloadingStatus.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.dome_download_done_bg)
                )
                tvContactDownloadingStatus.text = getString(R.string.dome_contacts_downloaded)
                tvContactDownloadingStatus.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.feed_header_update_title)
                )
                handler.postDelayed(downloadDoneRunnable, 2000L)
            } else {
                containerContactDownloadingStatus.visibility = View.GONE
            }
            // The spinner and the done icon are swapped in both branches, even when the banner
            // itself stays hidden.
            progressBar.visibility = View.GONE
            ivDownloaded.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.newdome_fragment_record_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (handler).apply {
            removeCallbacks(refreshRunnable)
            removeCallbacks(downloadDoneRunnable)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws IllegalStateException if the fragment has no arguments; a
        // missing key falls back to "person", the same default as the field.
        userType = requireArguments().getString("key_user_type") ?: "person"

        // Using the factory to initialize UserInfoViewModel
        val userInfoCacheDao =
            AppDatabaseV2.getOrCreateAppDatabase(requireContext()).settingsDao
        val workManager = WorkManager.getInstance(requireContext())
        val factory = ContactsViewModelFactory(userInfoCacheDao, userType, workManager)
        // The factory is only used when no UserInfoCountViewModel exists yet for this fragment, so
        // the ViewModel keeps the userType it was first built with.
        viewModel = ViewModelProvider(this, factory)[UserInfoCountViewModel::class.java]

        ivDownloaded = view.findViewById(R.id.iv_downloaded)
        progressBar = view.findViewById(R.id.progress_bar)
        tvContactDownloadingStatus = view.findViewById(R.id.tv_contact_downloading_status)
        containerContactDownloadingStatus = view.findViewById(R.id.container_contact_downloading)
        contactsContainer = view.findViewById(R.id.contacts_container)
        shimmerLoader = view.findViewById(R.id.shimmer_loader)
        val rvTopDivider = view.findViewById<View>(R.id.v_rv_top_divider)
        rvTopDivider.visibility = View.VISIBLE
        emptyView = view.findViewById(R.id.emptyContactViewContent)

        val groupsUserInviteStickyHeader: View = view.findViewById(R.id.group_user_invite_sticky_header)
        groupsUserInviteStickyHeader.visibility = View.GONE

        val llGroupUserInvite: View = view.findViewById(R.id.ll_group_user_invite)
        llGroupUserInvite.visibility = View.GONE

        recyclerView = view.findViewById<View>(R.id.rv_users_records) as SuperRecyclerView

        // For empty states
        emptyView.removeAllViews()
        // The container was cleared just above, so it ends up holding exactly the header plank
        // followed by the empty-state plank, added in that order. The cast throws
        // ClassCastException if the factory returns another view type.
        val headerPlank: PlankListView =
            PlankFactory.getInstance().createPlankWithParent(
                51,
                null,
                requireContext(),
                emptyView
            ) as PlankListView
        headerPlank.resetViews()
        headerPlank.bindViews()
        // For "person" the header offers one option; any other user type gets two, each with its
        // own NavigationClickListener index.
        if (userType == "person") {
            val data = RecyclerViewHeaderViewModel(
                arrayOf(
                    OptionsPlankViewModel(
                        R.drawable.ic_title_logo_1,
                        getString(R.string.label_people_in_my_contact),
                        getString(R.string.label_add_your_contact_details_here),
                        NavigationClickListener(this, 0)
                    )
                )
            )
            headerPlank.fillData(data)
        } else {
            val headerData = RecyclerViewHeaderViewModel(
                arrayOf(
                    OptionsPlankViewModel(
                        R.drawable.ic_title_logo1,
                        getString(R.string.label_join_a_group),
                        getString(
                            R.string.msg_with_existing_group_code
                        ),
                        NavigationClickListener(this, 1)
                    ),
                    OptionsPlankViewModel(
                        R.drawable.ic_title_add_logo,
                        getString(R.string.label_create_group_upper_case),
                        getString(
                            R.string.msg_no_previous_groups
                        ),
                        NavigationClickListener(
                            this,
                            2
                        )
                    )
                )
            )
            headerPlank.fillData(headerData)
        }

        val headerView = headerPlank.view
        emptyView.addView(headerView)

        // The empty message and image follow the same person-or-other split as the header.
        val emptyData = if (userType == "person") {
            EmptyViewModel(
                getString(R.string.msg_no_my_contact),
                R.drawable.h_empty,
                false
            )
        } else {
            EmptyViewModel(
                getString(R.string.msg_no_connections),
                R.drawable.ic_title_connectiions,
                false
            )
        }

        val emptyPlank =
            PlankFactory.getInstance().createPlankWithParent(
                18,
                null,
                requireContext(),
                emptyView
            ) as ReportablePlankView
        emptyPlank.bindViews()
        emptyPlank.fillData(emptyData)
        val emptyPlankView = emptyPlank.view
        emptyView.addView(emptyPlankView)

        fastScroller = view.findViewById<View>(R.id.fast_scroller) as RecyclerViewFastScroller
        fastScroller.setup()
        fastScroller.visibility = View.VISIBLE
        // The scroller is attached to the inner RecyclerView held by SuperRecyclerView, not to the
        // wrapper view.
        fastScroller.setRecyclerView(recyclerView.recyclerView)

        // Setup swipe to refresh behavior
        recyclerView.getSwipeToRefresh().setColorSchemeResources(
            R.color.color_progress_bar_1,
            R.color.color_progress_bar_1,
            R.color.color_progress_bar_1,
            R.color.color_progress_bar_1
        )

        // The refresh and scroll listeners both receive this fragment.
        recyclerView.setRefreshListener(PullToRefreshListener3(this, 1))
        recyclerView.setOnScrollListener(ScrollStateListener(this))

        val clearButton = view.findViewById<View>(R.id.iv_clear)
        // The clear button starts hidden; the text watcher below receives it, and its own click
        // listener receives the search box.
        clearButton.visibility = View.GONE

        val searchInput = view.findViewById<EditText>(R.id.search_box)
        searchInput.addTextChangedListener(SearchTextWatcher2(this, clearButton))

        // Apply font size based on the number of contacts
        applyFontSize(searchInput)

        clearButton.setOnClickListener(MultiActionClickListener(searchInput, 4))

        // The cursor starts hidden; the focus and touch listeners both receive the same EditText.
        searchInput.setCursorVisible(false)
        searchInput.setOnFocusChangeListener(EditTextFocusListener(searchInput, this))
        searchInput.setOnTouchListener(CursorTouchListener(searchInput, 2))

        contactsViewFlipper = view.findViewById(R.id.contacts_view_flipper)
        // Each new view starts on the flipper's first child.
        contactsViewFlipper.displayedChild = 0

        // An anonymous subclass with no overrides, so it lays items out like a plain vertical
        // LinearLayoutManager.
        val recyclerViewManager = object : LinearLayoutManager(requireContext()) {}
        recyclerView.recyclerView.layoutManager = recyclerViewManager
        // A new adapter is built for every view. LoadStateHandler is registered on it before the
        // coroutines below start collecting.
        userInfoAdapter = UserInfoAdapter(requireContext()) // Adapter for dome list recycler
        recyclerView.adapter = userInfoAdapter
        userInfoAdapter.addLoadStateListener(LoadStateHandler(this))

        // Collect the adapter's load states for the lifetime of the view
        viewLifecycleOwner.lifecycleScope.launch {
            userInfoAdapter.loadStateFlow.collectLatest { }
        }
        // Pages of users go to the adapter and loading states to the banners while the view lives.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatLoadContacts()
        }
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view never stacks a second observer. The callback is also wrapped so it can be
        // passed as an Observer.
        viewModel.userCount.observe(
            viewLifecycleOwner,
            ObserverFunctionWrapper(UserCountObserver(searchInput, this))
        )
    }

    // To adjust the font size of the EditText based on the number of contacts added
    fun applyFontSize(searchInput: EditText) {
        // Until the LiveData holds a value, as on the first call from onViewCreated, the count is
        // taken as 0.
        val contactCountValue = viewModel.userCount.value ?: 0
        ContactUtils.setFontSize(
            requireContext(),
            searchInput,
            contactCountValue
        )
    }

}
