/*
 * Shows the user's videos in a three-column grid that loads page by page, and adds a video
 * returned from another activity under request code 400. The grid's list lives in the adapter: it
 * is saved under "key_videos" and refilled from that key when the view is created again. Five
 * MainViewModel streams feed VideoStateObserver instances, with kinds 0 to 4, which append,
 * refresh, clear, scroll and insert items. LoadMoreScrollListener reports scroll positions and
 * requests more pages. updateViewState shows or hides the mode button and sets the grid background
 * from the current item count.
 */
package app.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.background.work.DependencyProvider
import androidx.lifecycle.Observer
import app.editor.controls.ItemActionHandler
import app.editor.controls.LoadMoreScrollListener
import app.editor.controls.ProgressCallback
import app.editor.controls.VideoPickerAdapter
import logging.Logger2
import app.pool.GligarLayouts
import app.video.model.VideoItem
import com.google.android.material.floatingactionbutton.FloatingActionButton

class VideoGridFragment : Fragment(), ItemActionHandler, ProgressCallback {

    lateinit var recyclerView: RecyclerView
    lateinit var switchModeFab: FloatingActionButton
    lateinit var videoAdapter: VideoPickerAdapter
    lateinit var loadMoreListener: LoadMoreScrollListener
    lateinit var viewModel: MainViewModel

    val logTag = "GridImageLogs"
    var pendingVideoPath: String? = null

    override fun onPhotoCaptured(photoCount: Int) {
        // Turns a 1-based count into a 0-based position, so 5 becomes 4, while 0 or a negative
        // value is kept as it is.
        val realIndex = if (photoCount > 0) photoCount - 1 else photoCount
        viewModel.selectedPosition.value = realIndex
        viewModel.refresh()
    }

    fun onLoadMore() {
        viewModel.loadVideos(fromStart = true)
    }

    override fun onItemDismissed(position: Int) {
        Log.d(logTag, "onItemClicked: Position: $position")
        viewModel.selectItem(videoAdapter.items, position)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled result, is ignored. A success with no pending
        // path shows a toast instead.
        if (requestCode == 400 && resultCode == Activity.RESULT_OK) {
            val key = this.pendingVideoPath
            if (!key.isNullOrEmpty()) {
                // Stays 0 if the metadata read throws or the duration is missing or not a number.
                var duration = 0
                try {
                    val retriever = MediaMetadataRetriever()
                    try {
                        retriever.setDataSource(context, Uri.parse(key))
                        val duration0 = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        duration = duration0?.toIntOrNull() ?: 0
                    } finally {
                        // Runs before the outer catch, so the retriever is released even when
                        // setDataSource or the read throws.
                        retriever.release()
                    }
                } catch (e: Exception) {
                    Logger2.logError("Exception while fetching video duration: $e")
                }
                // Ids grow by one from the view model's counter, so a counter of 7 gives this item
                // id 8 and the counter becomes 8.
                val newId = viewModel.nextId + 1
                viewModel.nextId = newId
                val videoItem = VideoItem(key, newId, durationMillis = duration, mediaType = MediaType.GALLERY)
                viewModel.videosByPath[key] = videoItem
                viewModel.selectedVideo.value = videoItem
                viewModel.newVideo.tryEmit(videoItem)
                viewModel.updateSelection()
                // Cleared only after the item is registered, so a later result without a new
                // pending path shows the toast.
                this.pendingVideoPath = null
            } else {
                Toast.makeText(requireContext(), "Video not found", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onItemSelected(position: Int) {
    }

    /** Called when the fragment view is created **/
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(GligarLayouts.fragment_image_grid, container, false)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.d(logTag, "onSaveInstanceState: Videos size: ${videoAdapter.items.size}")
        // The whole adapter list is stored, and onViewCreated reads it back under the same key.
        outState.putParcelableArrayList("key_videos", videoAdapter.items)
    }

    /** Called when the fragment's view is created **/
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        switchModeFab = view.findViewById(R.id.fab_switch_mode)

        // Initialize the views
        recyclerView = view.findViewById(R.id.recyclerView)
        // Scoped to the activity, so the same MainViewModel is shared with anything else the
        // activity hosts.
        viewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        videoAdapter = VideoPickerAdapter(clickListener = this, onCameraClick = DependencyProvider(this, 9))

        val context: Context = requireContext()
        val gridLayoutManager = GridLayoutManager(context, 3)

        // Initialize the RecyclerView
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.setHasFixedSize(true)

        // Restored items go into the adapter before it is attached and before the observers below
        // are registered. The kind-0 observer skips a first page when the adapter already holds
        // items.
        if (savedInstanceState != null && savedInstanceState.containsKey("key_videos")) {
            val data: List<VideoItem>? = savedInstanceState.getParcelableArrayList("key_videos")
            if (data != null) {
                videoAdapter.items.addAll(data)
                // switchModeFab and recyclerView are already assigned above, which this call
                // needs.
                updateViewState()
            }
        }
        recyclerView.adapter = videoAdapter

        // The kind number must match the branch in VideoStateObserver that casts each stream's
        // value to its own type.
        viewModel.videos.observe(viewLifecycleOwner, Observer(VideoStateObserver(fragment = this, kind = 0)))
        viewModel.videoUpdated.observe(viewLifecycleOwner, Observer(VideoStateObserver(fragment = this, kind = 1)))
        viewModel.clearVideos.observe(viewLifecycleOwner, Observer(VideoStateObserver(fragment = this, kind = 2)))
        viewModel.scrollPositions.asLiveData().observe(viewLifecycleOwner, Observer(VideoStateObserver(fragment = this, kind = 3)))
        viewModel.addedVideo.observe(viewLifecycleOwner, Observer(VideoStateObserver(fragment = this, kind = 4)))

        val layoutManager = (recyclerView.layoutManager as GridLayoutManager)
        loadMoreListener = LoadMoreScrollListener(layoutManager)
        // Reaching the end of the grid asks for the next page; scrolling reports the position.
        loadMoreListener.mOnLoadMoreListener = object : ProgressCallback {
            override fun onProgress(i: Int) = this@VideoGridFragment.onProgress(i)
            override fun onStart() = onLoadMore()
        }
        recyclerView.addOnScrollListener(loadMoreListener)

        val emptyStateView = view.findViewById<View>(R.id.empty_state_view)
        val titleText = getString(R.string.capture_video_to_start)
        val emptyImage = emptyStateView.findViewById<ImageView>(R.id.emptyImage)
        val headlineTextView = emptyStateView.findViewById<TextView>(R.id.headlineTextView)
        val manageVideosBtn = emptyStateView.findViewById<Button>(R.id.manageVideosBtn)
        // The empty-state panel keeps only the image and headline; its button is hidden and its
        // text cleared.
        manageVideosBtn.apply {
            isVisible = false
            text = null
        }
        headlineTextView.text = titleText
        emptyImage.isVisible = true
        emptyImage.setImageResource(R.drawable.image_empty)

        switchModeFab.setOnClickListener {
            viewModel.switchViewMode()
        }
    }

    override fun onProgress(progress: Int) {
        // Same 1-based to 0-based step as onPhotoCaptured, but without a refresh.
        val realIndex = if (progress > 0) progress - 1 else progress
        viewModel.selectedPosition.value = realIndex
    }

    fun updateViewState() {
        // One item or none counts as empty. For example, size 1 hides the mode button and makes
        // the grid transparent, while size 2 shows the button and the gligar_light background.
        val isEmpty = videoAdapter.items.size <= 1
        switchModeFab.isVisible = isEmpty.not()
        if (isEmpty) {
            recyclerView.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
        } else {
            recyclerView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gligar_light))
        }
    }
}
