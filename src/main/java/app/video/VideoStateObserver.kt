/*
 * Applies one view-model update to VideoGridFragment's adapter, using the kind it was built with.
 * Kind 0 handles pages of videos, 1 an updated item, 2 a clear flag, 3 a scroll position, and any
 * other kind an added video. Each branch casts the value to the type its stream carries, so a
 * wrong kind throws a ClassCastException. The fragment's loadMoreListener, viewModel, videoAdapter
 * and recyclerView must be set before any value arrives.
 */
package app.video

import app.enums.DisplayMode
import android.util.Log
import app.video.model.VideoItem

class VideoStateObserver(val fragment: VideoGridFragment, val kind: Int) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val videos = p1 as ArrayList<VideoItem>
                // Reset on every page, then set again below when this page is empty or short.
                fragment.loadMoreListener.isLastPage = false
                if (videos.isEmpty()) {
                    fragment.loadMoreListener.isLastPage = true
                    fragment.loadMoreListener.isLoading = false
                    fragment.updateViewState()
                } else {
                    val isFirstPage = fragment.viewModel.page == 0
                    // A page with fewer than 20 videos is the last one
                    if (videos.size < 20) {
                        fragment.loadMoreListener.isLastPage = true
                    }
                    val position: Int = fragment.videoAdapter.items.size
                    Log.d(fragment.logTag, "addVideos: Called. Size: ${videos.size}, isFirstPage: $isFirstPage")

                    // A first page fills the adapter only when it is empty, so items already
                    // restored or loaded are not added twice.
                    if (isFirstPage) {
                        if (fragment.videoAdapter.items.isEmpty()) {
                            fragment.videoAdapter.items.addAll(videos)
                            fragment.videoAdapter.notifyDataSetChanged()
                        }
                    } else {
                        fragment.videoAdapter.items.addAll(videos)
                        // New rows start at the old size: with 40 items and a page of 20, rows 40
                        // to 59 are inserted.
                        fragment.videoAdapter.notifyItemRangeInserted(position, videos.size)
                    }
                    fragment.updateViewState()
                    // Cleared last, so the listener can ask for another page only after this page
                    // has been applied.
                    fragment.loadMoreListener.isLoading = false
                }
            }

            1 -> {
                val videoItem = p1 as VideoItem
                // Matched by path; an item that is not in the adapter is ignored.
                val adapterIndex = fragment.videoAdapter.items.indexOfFirst { it.path == videoItem.path }
                if (adapterIndex != -1) {
                    fragment.videoAdapter.notifyItemChanged(adapterIndex)
                    fragment.updateViewState()
                }
            }

            2 -> {
                val clear = p1 as Boolean
                if (clear) {
                    fragment.videoAdapter.items.clear()
                    fragment.videoAdapter.notifyDataSetChanged()
                    // Setting the flag back to false calls this branch again with false, which
                    // does nothing, so each clear happens once.
                    fragment.viewModel.clearVideos.value = false
                }
            }

            3 -> {
                val position = p1 as Int
                // Scroll positions are applied only in FULL mode.
                if (fragment.viewModel.viewMode.value == DisplayMode.FULL) {
                    fragment.recyclerView.scrollToPosition(position)
                }
            }

            else -> {
                val videoItem = p1 as VideoItem?
                if (videoItem != null) {
                    // Inserted after the first entry. This needs at least one item already in the
                    // list, since add(1, …) on an empty list throws.
                    fragment.videoAdapter.items.add(1, videoItem)
                    fragment.updateViewState()
                    fragment.videoAdapter.notifyDataSetChanged()
                    // Clears the selected video once the item is in the grid.
                    fragment.viewModel.selectedVideo.value = null
                }
            }
        }
    }
}
