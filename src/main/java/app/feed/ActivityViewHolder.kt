package app.feed

import android.view.View
import app.feed.query.Feed
import com.bravatix.R

/**
 * Warning row of the activity list. Types 0 and 1 (full and compact layout) warn about
 * notifications, type 2 about battery optimisation. The row and its button go to the adapter's
 * action listener.
 */
class ActivityViewHolder(
    val adapter: InfoActivitiesAdapter,
    view: View,
    val type: Int
) : FeedItemViewHolder(view) {

    val linkContainer: View? = view.findViewById(R.id.link_container)
    val okButton: View? = view.findViewById(R.id.btnBatteryOK)

    init {
        val action: AppGlobals = if (type == 2) DocumentOpener else WarningAction
        itemView.setOnClickListener { adapter.getActionListener().handleClick(it, action) }
        okButton?.setOnClickListener { adapter.getActionListener().handleClick(it, action) }
    }

    override fun bind(feed: Feed) {
        itemView.tag = feed
    }
}
