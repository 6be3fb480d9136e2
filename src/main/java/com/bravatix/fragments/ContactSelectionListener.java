/*
 * Receives a contact chosen in the add-contact dialog and passes it to the contacts picker's
 * search adapter as a selected result. Any exception is logged, not thrown.
 */
package com.bravatix.fragments;

import app.dialogs.ContactCallback;

import app.videocompression.ErrorLogger;

import com.bravatix.adapters.ContactPickerAdapter;
import com.bravatix.models.ContactSearchResults;
import com.bravatix.models.IContact;

public final class ContactSelectionListener implements ContactCallback {

    public final ContactsPickerFragment owner;

    public ContactSelectionListener(ContactsPickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onContact(IContact iContact) {
        ContactsPickerFragment fragment = owner;
        try {
            ContactSearchResults results = new ContactSearchResults();
            // Wraps the single contact in a search result so that it can go through the adapter's
            // normal selection path.
            results.setIContact(iContact);

            // Both casts assume the picker's search fragment is a CustomizedSearchFragment whose
            // adapter is a ContactPickerAdapter. A mismatch throws ClassCastException, which the
            // catch below logs.
            ContactPickerAdapter adapter = (ContactPickerAdapter) ((CustomizedSearchFragment) fragment.getSearchFragment()).searchAdapter;
            adapter.selectResult(results);
        }
        catch (Exception e) {
            ErrorLogger.logException(e, "AddNewContact: Exception while selecting contact: ");
        }
    }
}
