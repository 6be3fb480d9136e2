package listeners

import android.view.View
import app.feed.PrivateDomeViewHolder
import app.jalvirix.ContactNavigator
import com.bravatix.models.IContact

/**
 * Kind 26: the avatar of the feed's private-space header opens that space (the contact of the
 * holder's mci).
 */
class SharedClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val holder = target as PrivateDomeViewHolder
        val contact = IContact()
        contact.mci = holder.mci
        ContactNavigator.openContactSimple(view.context, contact, false)
    }
}
