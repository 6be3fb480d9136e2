/*
 * Receives a contact chosen from a dialog and adds it to the picker's selection. It wraps the
 * contact in a ContactSearchResults to get its picker key. The pick is ignored when the picker has
 * no callback2 or the key is already in selectedKeys, so a contact is never added twice.
 */
package com.bravatix.adapters;

import app.dialogs.ContactCallback;

import com.bravatix.models.ContactSearchResults;
import com.bravatix.models.IContact;

public final class ContactPickListener implements ContactCallback {
    public final SearchResultViewHolder holder;

    public ContactPickListener(SearchResultViewHolder searchResultViewHolder) {
        this.holder = searchResultViewHolder;
    }

    @Override // app.dialogs.ContactCallback
    public final void onContact(IContact iContact) {
        ContactSearchResults contactSearchResults = new ContactSearchResults();
        contactSearchResults.setIContact(iContact);
        SearchResultViewHolder searchResultViewHolder = this.holder;
        ContactPickerAdapter contactPickerAdapter = (ContactPickerAdapter) searchResultViewHolder.adapter;
        if (contactPickerAdapter.callback2 != null) {
            if (!contactPickerAdapter.selectedKeys.containsKey(contactSearchResults.getPickerKeyForResult())) {
                ContactPickerAdapter contactPickerAdapter2 = (ContactPickerAdapter) searchResultViewHolder.adapter;
                contactPickerAdapter2.selectedKeys.put(contactSearchResults.getPickerKeyForResult(), contactSearchResults.toIContact());
                contactPickerAdapter2.callback2.onResultPicked(contactSearchResults);
                // Redraws all rows so the newly selected contact shows as marked.
                contactPickerAdapter2.notifyDataSetChanged();
            }
        }
    }
}
