package app.feed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.R
import com.bravatix.utils.AppPreferences
import com.bravatix.views.BaseBravaTixAvatarImageView

/**
 * The feed header's row of the user's private space. Its title is the space contact's name once
 * that is loaded (title), else a default text.
 */
class PrivateDomeViewHolder(val adapter: FeedAdapter2, view: View) : RecyclerView.ViewHolder(view) {
    val avatar: BaseBravaTixAvatarImageView = view.findViewById(R.id.feed_widget_avatar)
    val badgeView: View = view.findViewById(R.id.feed_widget_badge)
    val titleView: TextView = view.findViewById(R.id.feed_widget_title)
    val firstLine: TextView = view.findViewById(R.id.feed_widget_line1)
    val secondLine: TextView = view.findViewById(R.id.feed_widget_line2)
    val thirdLine: TextView = view.findViewById(R.id.feed_widget_line3)

    /** The private space's id; "my_space" until the space was created. */
    val mci: String? = AppPreferences.getInstance(adapter.activity).sharedPreferences.getString("my_space_mci", "my_space")

    var title: String? = null

    fun bindTitle() {
        titleView.text = title ?: adapter.activity.getString(R.string.feed_my_space_title)
    }

    fun bind() = bindTitle()
}
