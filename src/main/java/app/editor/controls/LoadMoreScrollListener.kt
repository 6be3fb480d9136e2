/*
 * Watches a grid's scrolling for two purposes. When the user scrolls down near the end, it asks
 * mOnLoadMoreListener to start loading the next page. When scrolling stops, it reports a
 * representative visible position through onProgress. isLoading and isLastPage gate the load
 * request and are never cleared here, so the caller must reset isLoading after a page arrives and
 * set isLastPage when no more data exists. mOnLoadMoreListener must be assigned before the first
 * scroll.
 */
package app.editor.controls

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LoadMoreScrollListener(
    val layoutManager: GridLayoutManager,
) : RecyclerView.OnScrollListener() {
    var isLoading: Boolean = false
    lateinit var mOnLoadMoreListener: ProgressCallback
    var isLastPage: Boolean = false
    var itemCount: Int = 0
    var lastReportedPosition: Int = 0
    /**
     * With a spanCount of 3, the threshold is 15 items.
     */
    var prefetchThreshold : Int = 0

    init {
        // Start loading the next page five rows before the end.
        prefetchThreshold = 5 * layoutManager.spanCount
    }

    override fun onScrollStateChanged(
        recyclerView: RecyclerView,
        newState: Int,
    ) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Any failure here, including an unassigned listener, is only logged.
            try {
                val firstVisible = layoutManager.findFirstVisibleItemPosition()
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                // On an empty list both positions are NO_POSITION (-1), which also lands here and
                // reports 0.
                if (firstVisible == lastVisible || firstVisible == 0) {
                    if (lastReportedPosition != 0) {
                        lastReportedPosition = 0
                        mOnLoadMoreListener.onProgress(0)
                    }
                } else {
                    // Report the item in the middle of the visible range.
                    val visibleRange = lastVisible - firstVisible + 1
                    // For example, first 10 and last 21 give a range of 12 and a reported position
                    // of 16.
                    val currentPosition = firstVisible + visibleRange / 2
                    // Reports only changes, so repeated idle states at the same spot send nothing.
                    if (currentPosition != lastReportedPosition) {
                        lastReportedPosition = currentPosition
                        mOnLoadMoreListener.onProgress(lastReportedPosition)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int,
    ) {
        super.onScrolled(recyclerView, dx, dy)
        // Only downward scrolls can trigger a load.
        if (dy <= 0) {
            return
        }
        itemCount = layoutManager.itemCount
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        // For example, with 60 items, last visible 45 and a threshold of 15, the check 60 <= 60
        // holds and a load is requested. isLoading is set after onStart returns.
        if (!this.isLastPage && !this.isLoading && this.itemCount <= lastVisibleItemPosition + prefetchThreshold) {
            mOnLoadMoreListener.onStart()
            isLoading = true
        }
    }
}
