/*
 * Opens the contacts picker from the sharing screen when the add button is tapped, after sending a
 * "manage_sharing"/"add_more" analytics event. The picker shows only the app's own user contacts,
 * with local and network-search sources turned off. It is launched with the sharing fragment as
 * caller and request code 21.
 */
package com.bravatix.fragments;

import android.view.View;

import analytics.AnalyticsHelper;

import com.bravatix.activities.ContactsPickerActivityV2;
import com.bravatix.models.ContactsPickerOptions;

/**
 * Add contact listener from {@link SharingFragment}
 */
public final class AddContactsClickListener implements View.OnClickListener {

    public final SharingFragment owner;

    public AddContactsClickListener(SharingFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        SharingFragment frag = owner;
        frag.mAnalytics.getClass();
        AnalyticsHelper.sendEvent("manage_sharing", "add_more", null,
                null);
        ContactsPickerActivityV2.launch((new ContactsPickerOptions.Builder().
                showLocalContacts(false).
                showNetworkSearchContacts(false).
                setToolbarTitle("Select Contacts").
                showIntouchUserContacts(true).build()),
                null, frag, 21);
    }
}
