/*
 * Handles the sort toolbar item for ContactListFragment2. It updates the fragment's sortOrder,
 * dismisses any open sort dialog, saves the order to UserSettings and refreshes the list.
 */
package com.bravatix.fragments;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;

import com.bravatix.R;
import com.bravatix.models.UserSettings;

public final class SortMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
    public final ContactListFragment2 fragment;

    public SortMenuItemClickListener(ContactListFragment2 contactListFragment2) {
        this.fragment = contactListFragment2;
    }

    @Override // androidx.appcompat.widget.Toolbar.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ContactListFragment2 contactListFragment2 = this.fragment;
        contactListFragment2.mAnalytics.sendEvent("base_contacts_list", "asc_desc_contactlist_click", null, null);
        // Any item other than 99 resets the order to 0 and restores the default icon.
        if (menuItem.getItemId() != 99) {
            contactListFragment2.sortOrder = 0;
            contactListFragment2.menuItem.setIcon(R.drawable.ic_order);
        } else {
            // Item 99 flips the sort order between 0 and 1.
            int i = contactListFragment2.sortOrder;
            if (i == 0) {
                contactListFragment2.sortOrder = 1;
                ContactListFragment2.toggleMenuIcon(contactListFragment2);
            } else if (i == 1) {
                contactListFragment2.sortOrder = 0;
                ContactListFragment2.toggleMenuIcon(contactListFragment2);
            }
        }
        AppCompatDialog appCompatDialog = contactListFragment2.alertDialog;
        if (appCompatDialog != null) {
            appCompatDialog.dismiss();
        }
        UserSettings.getInstance().setSortOrder(contactListFragment2.sortOrder);
        contactListFragment2.refreshList();
        // Returning false reports the click as not consumed.
        return false;
    }
}
