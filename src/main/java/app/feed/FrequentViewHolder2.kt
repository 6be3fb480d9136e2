/*
 * Draws one frequents chip. The user's own "me" chip gets the me label, the badge placeholder and
 * no contact, while any other chip shows its contact's name and avatar, plus a pin icon when
 * pinned. Each bind sets the placeholder, contact, badge flag, pin icon and long-click listener in
 * both branches, since a holder can be reused for either kind of chip.
 */
package app.feed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.jalvirix.ContactNavigator
import com.bravatix.R
import com.bravatix.views.BaseBravaTixAvatarImageView

class FrequentViewHolder2(
  private val adapter: ChipAdapter,
  val root: View,
) : RecyclerView.ViewHolder(root) {
  private val iconView: ImageView = root.findViewById(R.id.iv_icon)
  val nameView: TextView = root.findViewById(R.id.tv_name)
  val avatarView: BaseBravaTixAvatarImageView = root.findViewById(R.id.imageview_avtar)
  fun bind(item: FrequentsUiData) {
    val name = if (item.isMyDome) adapter.context.getString(R.string.me) else item.iContact.nameForDisplay
    nameView.text = name
    val iconView = iconView
    val avatarView = avatarView
    val contact = item.iContact
    if (item.isMyDome) {
      avatarView.setPlaceholder(R.drawable.ic_intouch_badge)
      avatarView.iContact = null
      avatarView.showIntouchBadge = true
      avatarView.resetBadges(true)
      iconView.visibility = View.GONE
    } else {
      avatarView.setPlaceholder(-1)
      avatarView.showIntouchBadge = false
      avatarView.iContact = contact
      iconView.visibility = if (item.pinned) View.VISIBLE else View.GONE
    }
    // A click opens the chip's contact; a long click toggles its pin.
    root.setOnClickListener { ContactNavigator.openContactSimple(adapter.context, item.iContact, false) }
    if (item.isMyDome) {
      // Clearing the listener stops a holder reused from a contact chip from letting the me chip
      // be pinned.
      root.setOnLongClickListener(null)
    } else {
      // Returning true consumes the long press, so the click listener does not also open the
      // contact.
      root.setOnLongClickListener { adapter.togglePinUnpinClicked(item); true }
    }
  }
}
