/*
 * Asks for the next activity-log page when the user scrolls down to the end of the list and no
 * load is running, handing the loader's card value and the fragment's loadAction to
 * loadPendingNotices.
 */
package app.activitylog

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.utils.AppUtils
import com.malinskiy.superrecyclerview.SuperRecyclerView

class LoadMoreScrollListener(val fragment: ActivityLogFragment) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        if (dy > 0 && !fragment.loading) {
            val layoutManager: LinearLayoutManager? = fragment.linearLayoutManager
            val superRecyclerView: SuperRecyclerView? = fragment.superRecyclerView

            if (AppUtils.isAtEnd(layoutManager, superRecyclerView?.adapter?.itemCount)) {
                fragment.loader?.card?.let {
                    // Throws ClassCastException if card does not hold a Long.
                    fragment.loader?.loadPendingNotices(it as Long, fragment.loadAction)
                }
            }
        }
    }
}
