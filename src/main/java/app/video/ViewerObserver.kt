/*
 * Acts as one observer function whose meaning is fixed by kind at construction. Each kind casts
 * the incoming value to its own type, so a wrong pairing fails with a ClassCastException. Kinds 0
 * and 1 move the host's pager, 2 and 3 refresh the selection UI, 4 appends a loaded batch to both
 * adapters and sets the load-more flags, 5 clears both lists when the parent changes, and any
 * other kind inserts one pending item at the front. Both adapters receive the same items in the
 * same order, matching PreviewPageListener's use of the pager position as the preview index.
 */
package app.video

import app.enums.DisplayMode
import android.util.Log
import logging.Logger2
import app.video.model.VideoItem

class ViewerObserver(
    private val host: VideoFullFragment,
    private val kind: Int
) : (Any?) -> Unit {

    override operator fun invoke(p1: Any?) {
        when (kind) {

            0 -> {
                val data = p1 as Int
                // Smooth scroll to the given page.
                host.viewPager.setCurrentItem(data, true)
            }

            1 -> {
                val data = p1 as Int
                val mainViewModel = host.mainViewModel
                // In FULL mode the page is left as it is; in other modes it jumps without
                // animation.
                if (mainViewModel.viewMode.value != DisplayMode.FULL)
                    host.viewPager.setCurrentItem(data)
            }

            2 -> {
                val data = p1 as Boolean
                host.updateSelectionUi()
            }

            3 -> {
                val data = p1 as DisplayMode
                host.updateSelectionUi()
            }

            4 -> {
                val data = p1 as ArrayList<*>
                Log.d(
                    host.logTag,
                    Logger2.format(data.size, "addImages: Called images: ")
                )

                val loadMoreListener = host.scrollListener
                // Reset at the start of each batch; the checks below may set it again.
                loadMoreListener?.exhausted = false
                val items: ArrayList<VideoItem> = ArrayList<VideoItem>()
                @Suppress("UNCHECKED_CAST")
                val filtered = (data as ArrayList<VideoItem>)
                    .filter { it.mediaType == MediaType.GALLERY }
                items.addAll(filtered)

                if (items.isEmpty()) {
                    // No gallery items in this batch → stop loading more
                    loadMoreListener?.exhausted = true
                    loadMoreListener?.loading = false
                    return
                }

                // Page 0 means a fresh load: its items are added only to an adapter that is still
                // empty, so a repeated first page does not duplicate rows.
                val isReload = host.mainViewModel.page == 0

                // Uses the unfiltered batch size, so 20 items of which 5 are gallery still allow
                // more loading, while 19 items stop it.
                if (data.size < 20)
                    loadMoreListener?.exhausted = true


                if (isReload) {
                    if (this.host.fullVideoAdapter.items.isEmpty()) {
                        this.host.fullVideoAdapter.items.addAll(items)
                        this.host.fullVideoAdapter.notifyDataSetChanged()
                    }
                    if (this.host.videoPreviewAdapter.items.isEmpty()) {
                        this.host.videoPreviewAdapter.items.addAll(items)
                        this.host.videoPreviewAdapter.notifyDataSetChanged()
                    }
                } else {
                    this.host.fullVideoAdapter.items.addAll(items)
                    this.host.videoPreviewAdapter.items.addAll(items)
                    this.host.fullVideoAdapter.notifyDataSetChanged()
                    this.host.videoPreviewAdapter.notifyDataSetChanged()
                }
                // Cleared once the batch has been applied to the adapters.
                loadMoreListener?.loading = false
            }

            5 -> {
                val isParentChanged = p1 as Boolean
                if (isParentChanged) {
                    // The pager returns to page 0 before the lists are emptied; dataChanged is
                    // raised only for the duration of notifyDataSetChanged.
                    host.viewPager.setCurrentItem(0)
                    this.host.fullVideoAdapter.items.clear()
                    this.host.fullVideoAdapter.dataChanged = true
                    this.host.fullVideoAdapter.notifyDataSetChanged()
                    this.host.fullVideoAdapter.dataChanged = false
                    this.host.videoPreviewAdapter.items.clear()
                    this.host.videoPreviewAdapter.notifyDataSetChanged()
                    // Loading state reset; a false value leaves everything untouched.
                    host.mainViewModel.loadingState.value = false
                }
            }

            else -> {
                val data = p1 as VideoItem?
                if (data != null) {
                    // Inserted at index 0 in both lists so their positions stay matched; existing
                    // items shift by one, so the item at 3 moves to 4.
                    this.host.videoPreviewAdapter.items.add(0, data)
                    this.host.fullVideoAdapter.items.add(0, data)
                    this.host.videoPreviewAdapter.notifyDataSetChanged()
                    this.host.fullVideoAdapter.dataChanged = true
                    this.host.fullVideoAdapter.notifyDataSetChanged()
                    this.host.fullVideoAdapter.dataChanged = false
                    // Clearing pendingItem after use means the following null emission is skipped
                    // by the null check.
                    host.mainViewModel.pendingItem.value = null
                }
            }
        }
    }
}
