package app.feed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.R
import com.bravatix.views.BaseBravaTixAvatarImageView

/** The feed header's "update recommended" row (layout simple_feed_widget_app). */
class AppUpdateRecommendedViewHolder(val adapter: FeedAdapter2, view: View) : RecyclerView.ViewHolder(view) {
    val avatar: BaseBravaTixAvatarImageView = view.findViewById(R.id.feed_widget_avatar)
    val badgeView: View = view.findViewById(R.id.feed_widget_badge)
    val title: TextView = view.findViewById(R.id.feed_widget_title)
    val firstLine: TextView = view.findViewById(R.id.feed_widget_line1)
    val secondLine: TextView = view.findViewById(R.id.feed_widget_line2)
    val thirdLine: TextView = view.findViewById(R.id.feed_widget_line3)
    val actionButton: View = view.findViewById(R.id.feed_widget_action_button)
    val actionIcon: ImageView = view.findViewById(R.id.feed_widget_action_icon)
}
