package app.sendinvites

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.R

/**
 * One selectable row of the invite list: the contact's name and its checkbox, looked up on first use.
 */
class SendInvitesHolder(val adapter: ContactsAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameText: Lazy<TextView> = lazy { itemView.findViewById<TextView>(R.id.tv_invite_contact_name) }
    val lazyCheckBox: Lazy<CheckBox> = lazy { itemView.findViewById<CheckBox>(R.id.cb_invite_contact) }
}
