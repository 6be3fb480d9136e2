/*
 * Holds the views of one activity row in FeedAdapter2 for the adapter to fill; the holder has no
 * bind of its own and looks each view up once, at creation.
 */
package app.feed

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.R
import com.bravatix.views.BaseBravaTixAvatarImageView

class InfoActivityViewHolder(private val adapter: FeedAdapter2, view: View) :
    RecyclerView.ViewHolder(view) {
    val iconView: ImageView = view.findViewById(R.id.icon_big_poster)
    val container: LinearLayout = view.findViewById(R.id.activity_layout)
    val titleView: TextView = view.findViewById(R.id.tv_contact_alias)
    val avatarView: BaseBravaTixAvatarImageView = view.findViewById(R.id.imageview_avtar)
    val timeView: TextView = view.findViewById(R.id.tv_contextual_time)
    val subtitleView: TextView = view.findViewById(R.id.tv_text_message)
    val actionView: TextView = view.findViewById(R.id.tv_activity_inline_link_1)
    val badgeView: TextView = view.findViewById(R.id.unread_badge)
    init {
        // Set once at creation, the row's click listener stays with the holder through every
        // reuse.
        itemView.setOnClickListener(ActionClickListener(adapter, 0))
    }
}
