/*
 * Handles clicks for several screens, with `kind` choosing the behaviour. The loosely typed fields
 * are cast to concrete types in each branch. Kind 0 records which address view was clicked, along
 * with its spinner label, and opens the location picker. Kind 1 builds a new `IContact` for each
 * checked row of a `ContactNumberAdapter`, posts the set to the UI thread and closes the dialog.
 * Every other kind swaps two views' visibility and starts `UiRunnable` step 5 on a new thread.
 */
package com.bravatix.activities

import android.app.Dialog
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.Spinner

import com.bravatix.location.LocationPickerActivity
import com.bravatix.models.ContactInfoWithNameAndNumber
import com.bravatix.models.IContact
import com.bravatix.models.IRawContact
import com.bravatix.models.Name
import com.bravatix.models.Phone
import com.bravatix.utils.AppUtils

class GroupPresetsClickListener2 : View.OnClickListener {
    /**
     * Selects the branch in `onClick`; the first constructor always sets 2.
     */
    val kind: Int
    /**
     * Holds the address `View`, the `ContactNumberAdapter` or the view to hide, depending on
     * `kind`.
     */
    val source: Any?
    val handler: KeyEvent.Callback
    /**
     * Holds a `Spinner`, a `Dialog` or the `GroupPresetsActivity`, depending on `kind`.
     */
    val callback: KeyEvent.Callback

    /**
     * Only the default branch of `onClick` uses the fields set here.
     */
    constructor(hiddenView: View, shownView: View, activity: GroupPresetsActivity) {
        this.kind = 2
        this.source = hiddenView
        this.handler = shownView
        this.callback = activity
    }

    /**
     * The caller must pass objects of the types that the chosen `kind` casts to; otherwise
     * `onClick` throws `ClassCastException`.
     */
    constructor(activity: android.app.Activity, source: Any?, callback: KeyEvent.Callback, kind: Int) {
        this.kind = kind
        this.handler = activity
        this.source = source
        this.callback = callback
    }

    override fun onClick(view: View) {

        when (this.kind) {
            0 -> {
                val addressView = this.source as View
                val spinner = this.callback as Spinner
                val addContact = this.handler as AddContactV2
                try {
                    // The index comes from the view tag: "AddContactV2:address_view_3" gives 3. A
                    // tag with no number throws `NumberFormatException`, which the catch below
                    // prints.
                    val index = addressView.tag.toString().replace("AddContactV2:address_view_", "").toInt()
                    // The index and label are stored on the activity's own intent, so they are
                    // still there when the picker returns its result.
                    addContact.intent.putExtra("AddContactV2:selected_address_view", index)
                    val selectedLabel = spinner.selectedItem as String?
                    addContact.intent.putExtra("AddContactV2:selecetd_address_label", selectedLabel)
                    val apiKey = addContact.getString(R.string.api_key)
                    // The picker's result comes back to `AddContactV2` with request code 3000.
                    addContact.startActivityForResult(Intent(addContact, LocationPickerActivity::class.java), 3000)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            1 -> {
                val pickerActivity = this.handler as ContactsPickerActivityV2
                val cpa = this.source as ContactNumberAdapter
                val checkedGroupContacts: MutableList<ContactInfoWithNameAndNumber> = mutableListOf()

                // `checkedStates` must have at least as many entries as `contacts`; each checked
                // position picks the contact at the same index.
                for (i in cpa.contacts.indices) {
                    if (cpa.checkedStates[i]) {
                        checkedGroupContacts.add((cpa.contacts[i] as ContactInfoWithNameAndNumber))
                    }
                }

                if (checkedGroupContacts.isNotEmpty()) {
                    var iContactsTemp: MutableSet<IContact>? = null
                    for (iContactForDbInsertion in checkedGroupContacts) {
                        val number = iContactForDbInsertion.number
                        val name = iContactForDbInsertion.name
                        val phone = Phone(number)
                        val iRawContact = IRawContact()
                        // Each raw contact gets a newly generated id and holds only the row's
                        // number as its one phone.
                        iRawContact.setIrawcontact_id(IRawContact.generateIRawContactId())
                        iRawContact.setPhones(arrayListOf(phone))
                        val iContact = IContact()
                        // An empty name leaves the contact without a `Name`, and only the number
                        // identifies it.
                        if (!AppUtils.isEmptyString(name)) {
                            val mName = Name()
                            mName.setGivenName(name)
                            iContact.name = mName
                        }
                        val iContactId = AppUtils.generateContactId()
                        iContact.setIcontact_id(iContactId)
                        iContact.setIRawContacts(arrayListOf(iRawContact))
                        iContact.setTime_added(System.currentTimeMillis())
                        iContact.setTime_modified(System.currentTimeMillis())
                        iContact.setHas_number(true)
                        // The raw contact is linked back to the new contact's id, so both sides
                        // refer to each other.
                        iRawContact.setIContactId(iContactId)

                        if (null == iContactsTemp) {
                            iContactsTemp = HashSet()
                        }
                        iContactsTemp.add(iContact)
                    }
                    if (null != iContactsTemp) {
                        // `UiTaskRunnable` step 6 receives the whole set on the UI thread.
                        pickerActivity.runOnUiThread(UiTaskRunnable(6, pickerActivity, iContactsTemp))
                    }
                }

                (this.callback as Dialog).dismiss()
            }
            else -> {
                (this.source as View).visibility = View.GONE
                (this.handler as View).visibility = View.VISIBLE
                // `UiRunnable` step 5 runs on a new background thread, not the UI thread, after
                // the visibility swap.
                Thread(UiRunnable(this.callback as GroupPresetsActivity, 5)).start()
            }
        }
    }
}
