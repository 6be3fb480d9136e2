package app.editor.controls

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A implementation of OnScrollListener to implement pagination on any recyclerview
 * with Linear Layout Manager
 * Needs to have a load more listener reference set
 * When it needs to load more data, it calls onLoadMore()
 */
class LinearLoadMoreListener(val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
    val visibleThreshold: Int = 10
    val tag: String = "LinearLoadMoreListener"
    /**
     * Must be set before the first scroll event, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mOnLoadMoreListener: FullImageCallback

    var loading: Boolean = false
    var exhausted: Boolean = false
    var lastItemCount: Int = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // Updated on every scroll event, even while loading or exhausted.
        lastItemCount = layoutManager.itemCount
        val lastVisible: Int = layoutManager.findLastVisibleItemPosition()

        // do not load if we are finished or already loading
        if (exhausted || loading) {
            return
        }

        // With 50 items, last visible 40 triggers (50 <= 50), but last visible 39 does not.
        val hasReachedLastItem: Boolean = lastItemCount <= (lastVisible + visibleThreshold)
        if (hasReachedLastItem) {
            // needs more items!
            Log.d(tag, "onScrolled: Loading more...")
            mOnLoadMoreListener.onLoadMore()

            // okay we are loading more
            loading = true
        }
    }
}
