/*
 * Shows contacts from a map keyed by row position as selectable rows, with every contact selected
 * at the start. Binding sets each row's name and checkbox from the shared selectedContacts set. It
 * then attaches a ContactCheckListener that edits that set when the box changes.
 */
package app.sendinvites

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.R
import com.bravatix.models.IContact

class ContactsAdapter(private val activity: Activity?, contacts: java.util.HashMap<Number, IContact>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    public val contacts: java.util.HashMap<Number, IContact>
    public val selectedContacts: java.util.HashSet<IContact> = java.util.HashSet()

    init {
        this.contacts = contacts
        // All contacts start selected, so the user unchecks the ones to leave out.
        selectedContacts.addAll(contacts.values)
    }

    override fun getItemCount(): Int {
        return contacts.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(activity).inflate(R.layout.item_send_contact_invite_selectable, parent, false)
        return SendInvitesHolder(this, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val adapterHolder = holder as SendInvitesHolder
        adapterHolder.nameText.value.setText(adapterHolder.adapter.contacts.get(position)?.nameForDisplay)
        // The old listener is cleared first because the holder may be reused from another row.
        // Otherwise setChecked would fire it and add or remove the wrong contact.
        adapterHolder.lazyCheckBox.value.setOnCheckedChangeListener(null)
        adapterHolder.lazyCheckBox.value.setChecked(adapterHolder.adapter.selectedContacts.contains(adapterHolder.adapter.contacts.get(position)))
        adapterHolder.lazyCheckBox.value.setOnCheckedChangeListener(app.sendinvites.ContactCheckListener(adapterHolder.adapter, position))
        adapterHolder.itemView.setOnClickListener(app.video.ClickDispatcher(adapterHolder,22))
    }
}
