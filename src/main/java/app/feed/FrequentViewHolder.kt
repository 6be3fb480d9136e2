package app.feed

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.R

/** The feed header's notification-permission row (layout widget_feed_without_avatar). */
class FrequentViewHolder(val adapter: FeedAdapter2, view: View) : RecyclerView.ViewHolder(view) {
    val leadingIcon: ImageView = view.findViewById(R.id.icon)
    val contentLayout: LinearLayout = view.findViewById(R.id.icon_container)
    val actionIcon: ImageView = view.findViewById(R.id.b_icon)
    val actionButton: LinearLayout = view.findViewById(R.id.action_container)
    val title: TextView = view.findViewById(R.id.name)
    val subtitle: TextView = view.findViewById(R.id.subtitle)
}
