package app.feed

import android.view.View

/** Long press on the avatar of a contact feed row does what a long press on the row does. */
class AvatarLongClickListener(
    private val kind: Int,
    private val adapter: FeedAdapter,
    private val holder: ContactFeedViewHolder
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean = holder.itemView.performLongClick()
}
