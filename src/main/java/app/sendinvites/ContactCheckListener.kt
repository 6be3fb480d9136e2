/*
 * Keeps the adapter's selection set in step with one row's checkbox: checking adds the contact
 * stored under that row's position, and unchecking removes it.
 */
package app.sendinvites

import android.widget.CompoundButton
import com.bravatix.models.IContact

class ContactCheckListener(
    private val mAdapter: ContactsAdapter,
    private val position: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            // The !! throws if the map holds no contact under this position.
            val contact: IContact = mAdapter.contacts.get(position)!!
            mAdapter.selectedContacts.add(contact)
        } else {
            mAdapter.selectedContacts.remove(mAdapter.contacts.get(position))
        }
    }
}
