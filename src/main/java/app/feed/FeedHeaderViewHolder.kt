/*
 * Sets up the feed header row: a horizontal chip list whose ChipAdapter shares the feed adapter's
 * activity and its click and action callbacks, plus margin fixes on the two views around it.
 */
package app.feed

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.utils.AppUtils

class FeedHeaderViewHolder(itemAdapter: FeedAdapter2, view:View) : RecyclerView.ViewHolder(view){
    val chipAdapter:ChipAdapter
    val topView:View
    val bottomView:View

    init {
        val rvChips = view.findViewById<RecyclerView>(R.id.rv_feed_tags)
        topView = view.findViewById(R.id.view_tags_top)
        bottomView = view.findViewById(R.id.view_indicator_line)
        chipAdapter = ChipAdapter(
            itemAdapter.activity,
            itemAdapter.onItemClick,
            itemAdapter.onItemAction
        )
        rvChips.layoutManager = LinearLayoutManager(
            itemAdapter.activity,
            RecyclerView.HORIZONTAL,
            false
        )
        val marginBottom = AppUtils.dpToPx(2, itemAdapter.activity)
        // The casts assume the parents give margin layout params; reassigning layoutParams makes
        // the new margins take effect.
        val topParams = topView.layoutParams as ViewGroup.MarginLayoutParams
        topParams.setMargins(0,0,0,0)
        topView.layoutParams = topParams
        val bottomParams = bottomView.layoutParams as ViewGroup.MarginLayoutParams
        // Only the indicator line keeps a gap, 2dp below it; the top view loses all margins.
        bottomParams.setMargins(0,0,0, marginBottom)
        bottomView.layoutParams = bottomParams
        rvChips.adapter = chipAdapter
    }
}
