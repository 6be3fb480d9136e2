/*
 * Looks up the six child views of a topic feed row once, when the holder is constructed, and
 * exposes them together with the owning adapter. FeedAdapter.onBindViewHolder fills these views;
 * the holder sets no listeners and has no bind method of its own.
 */
package app.feed

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.R
import com.bravatix.views.BaseBravaTixAvatarImageView

/**
 * ViewHolder for topic-based feed
 */
class TopicFeedViewHolder(val adapter: FeedAdapter, view: View) :
    RecyclerView.ViewHolder(view) {

    val avatarView: BaseBravaTixAvatarImageView = itemView.findViewById(R.id.profile_image)
    val nameView: TextView = itemView.findViewById(R.id.tvName)
    val messageView: TextView = itemView.findViewById(R.id.tvTitle)
    val timeView: TextView = itemView.findViewById(R.id.tvTime)
    val imageView: ImageView = itemView.findViewById(R.id.info_image)
    val actionButton: Button = itemView.findViewById(R.id.feed_action_button)

}
