/*
 * Shows videos full-screen in a ViewPager, with a horizontal thumbnail strip under it, both fed
 * from the activity-scoped MainViewModel. Every load, add, remove and refresh is applied to both
 * adapters, so a page index means the same item in each, and moving in one view scrolls the other.
 * The selection badge for the current page comes from the view model's selectionIndexOf and is
 * redrawn on each page change or focus change. Taps on the header and the selection area go back
 * out through the view model's clickEvent. Scrolling the strip calls onLoadMore, and the item list
 * is saved and restored across recreation.
 */
package app.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.editor.controls.FullImageCallback
import app.editor.controls.ImagePreviewAdapter
import app.editor.controls.LinearLoadMoreListener
import app.editor.controls.VideoPagerAdapter
import app.video.model.VideoItem
import timber.log.Timber

class VideoFullFragment : Fragment(), FullImageCallback {
    val logTag = "VideoFullFragment"
    /**
     * Shared with the activity and its other fragments through requireActivity(), so focus,
     * selection and item changes made elsewhere reach this screen.
     */
    lateinit var mainViewModel: MainViewModel
    lateinit var fullVideoAdapter: VideoPagerAdapter
    lateinit var videoPreviewAdapter: ImagePreviewAdapter
    /**
     * Kept as a field so the current strip listener can be removed before a new one is attached,
     * which leaves only one listener calling onLoadMore.
     */
    var scrollListener: LinearLoadMoreListener? = null

    lateinit var viewPager: ViewPager
    lateinit var videoPreviewRecyclerview: RecyclerView
    private lateinit var selectionTouchContainer: FrameLayout
    private lateinit var selectionContainer: FrameLayout
    private lateinit var unselectedView: View
    private lateinit var tvSelectedCount: TextView

    override fun onLoadMore() {
        // Reached from the strip's scroll listener; asks the view model to load the next batch.
        mainViewModel.loadMore(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_full_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager = view.findViewById(R.id.viewpager)
        videoPreviewRecyclerview = view.findViewById(R.id.recycler_view)
        selectionContainer = view.findViewById(R.id.selectionContainer)
        selectionTouchContainer = view.findViewById(R.id.selectable_tap_container)
        unselectedView = view.findViewById(R.id.unselectedView)
        tvSelectedCount = view.findViewById(R.id.tv_selected_count)
        // The view model must be set up before the observers below are registered on it.
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        fullVideoAdapter = VideoPagerAdapter(childFragmentManager)
        videoPreviewAdapter = ImagePreviewAdapter(requireContext()) { v ->
            val index = v?.tag.toString().toInt()
            viewPager.currentItem = index
            videoPreviewRecyclerview.smoothScrollToPosition(index)
        }
        viewPager.adapter = fullVideoAdapter
        videoPreviewRecyclerview.adapter = videoPreviewAdapter
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_VIDEOS)) {
                // Restores the list saved in onSaveInstanceState into both adapters, so their
                // positions line up again.
                val items = savedInstanceState.getParcelableArrayList<VideoItem>(KEY_VIDEOS)
                if (items != null) {
                    fullVideoAdapter.items.addAll(items)
                    videoPreviewAdapter.items.addAll(items)
                    fullVideoAdapter.notifyDataSetChanged()
                }
            }
        }
        // The layout manager must be set before the scroll listeners below, which cast it to
        // LinearLayoutManager.
        videoPreviewRecyclerview.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        mainViewModel.focusedItem.observe(viewLifecycleOwner) { item ->
            val items: ArrayList<VideoItem> = ArrayList(fullVideoAdapter.items)
            // Finds the position by equality on a copy of the pager's items; an item not in the
            // list gives -1, which ViewPager clamps to its first page.
            val index = items.indexOf(item)
            viewPager.currentItem = index
            videoPreviewRecyclerview.smoothScrollToPosition(index)
            updateSelectionUi()
        }
        mainViewModel.refreshList.observe(viewLifecycleOwner) { changed: Boolean ->
            if (changed) {
                // Takes a snapshot, clears each adapter, notifies, then re-adds the same items and
                // notifies again, which forces every page and thumbnail to be rebuilt.
                val arrayList: ArrayList<VideoItem> = ArrayList(fullVideoAdapter.items)
                fullVideoAdapter.items?.clear()
                fullVideoAdapter.notifyDataSetChanged()
                fullVideoAdapter.items?.addAll(arrayList)
                fullVideoAdapter.notifyDataSetChanged()
                videoPreviewAdapter.items?.clear()
                videoPreviewAdapter.notifyDataSetChanged()
                videoPreviewAdapter.items?.addAll(arrayList)
                videoPreviewAdapter.notifyDataSetChanged()
                // The strip listener is replaced after a refresh, and the old one is removed first
                // so two listeners never both call onLoadMore.
                scrollListener?.let { listener -> videoPreviewRecyclerview.removeOnScrollListener(listener) }
                scrollListener = LinearLoadMoreListener(videoPreviewRecyclerview.layoutManager as LinearLayoutManager)
                scrollListener?.mOnLoadMoreListener = this
                videoPreviewRecyclerview.addOnScrollListener(scrollListener!!)
            }
        }
        mainViewModel.itemDeleted.observe(viewLifecycleOwner) { changed: Boolean ->
            if (changed) {
                // After a delete the pager moves back one page, so page 4 becomes 3, while page 0
                // stays put.
                if (viewPager.currentItem >= 1) {
                    viewPager.currentItem = viewPager.currentItem - 1
                }
                videoPreviewRecyclerview.smoothScrollToPosition(viewPager.currentItem)
            }
        }
        // Removes a listener left over from an earlier view before attaching the first one for
        // this view.
        scrollListener?.let { listener -> videoPreviewRecyclerview.removeOnScrollListener(listener) }
        val onScrollListener = LinearLoadMoreListener(videoPreviewRecyclerview.layoutManager as LinearLayoutManager)
        scrollListener = onScrollListener
        onScrollListener.mOnLoadMoreListener = this
        videoPreviewRecyclerview.addOnScrollListener(onScrollListener)
        view.findViewById<View>(R.id.headerClickView).setOnClickListener {
            // Posts a fresh object as the event; when clickEvent is null the tap goes nowhere.
            mainViewModel.clickEvent?.postValue(Any())
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Timber.tag(logTag).d(position.toString())
                videoPreviewRecyclerview.smoothScrollToPosition(position)
                // Each swipe re-syncs the strip and the selection badge to the new page.
                updateSelectionUi()
            }
        })
        mainViewModel.loadedItems.asLiveData().observe(
            viewLifecycleOwner
        ) { newItem: Any? ->
            fullVideoAdapter.addAllItems((newItem as ArrayList<VideoItem>?)!!)
            videoPreviewAdapter.addAllItems((newItem as ArrayList<VideoItem>?)!!)
        }
        mainViewModel.addedItem.observe(viewLifecycleOwner) { newItem1: Any? ->
            fullVideoAdapter.addItem(newItem1 as VideoItem?)
            videoPreviewAdapter.addItem(newItem1 as VideoItem?)
        }
        mainViewModel.removedItem.asLiveData().observe(viewLifecycleOwner) { newItem1: Any? ->
            fullVideoAdapter.removeItem(newItem1 as VideoItem?)
            videoPreviewAdapter.removeItem(newItem1 as VideoItem?)
        }
        selectionTouchContainer.setOnClickListener {
            var index: Int
            try {
                index =
                    (fullVideoAdapter.items?.get(viewPager.currentItem) as VideoItem?)?.let { item ->
                        mainViewModel.selectionIndexOf(
                            item
                        )
                    }!!
                // Stores the current page's selection position as text on the tapped view. When
                // there is no item or the page index is out of range, the catch stores "-1", which
                // the receiver of clickEvent reads as not selected.
                it.tag = index.toString() + ""
            } catch (exception: Exception) {
                it.tag = "-1"
            }
            // Posts the view itself, so the receiver can read the tag set just above.
            mainViewModel.clickEvent?.postValue(it)
        }
    }

    /**
     * Redraws the selection badge for the pager's current page.
     */
    fun updateSelectionUi() {
        var idx = -1
        try {
            // Any failure here, such as an empty list, leaves idx at -1.
            idx =
                mainViewModel.selectionIndexOf(fullVideoAdapter.items[viewPager.currentItem])
        } catch (e: Exception) {
            // a failed lookup is shown as "not selected"
        }
        // An idx of -1 shows the unselected background and hides the count. Any other value is
        // shown as the badge text, so an idx of 2 shows "2".
        if (idx == -1) {
            selectionContainer.setBackgroundResource(R.drawable.image_unselected_bg)
            unselectedView.visibility = View.VISIBLE
            tvSelectedCount.visibility = View.GONE
            tvSelectedCount.text = null
        } else {
            selectionContainer.setBackgroundResource(R.drawable.image_selected_bg)
            unselectedView.visibility = View.GONE
            tvSelectedCount.visibility = View.VISIBLE
            tvSelectedCount.text = idx.toString()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the strip adapter's items, which onViewCreated loads back into both adapters under
        // the same key.
        outState.putParcelableArrayList(KEY_VIDEOS, videoPreviewAdapter.items)
    }

    companion object {
        private const val KEY_VIDEOS = "key_videos"
    }
}
