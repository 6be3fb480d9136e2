/*
 * Handles the contact list's popup menu. The export-all and share-all items each send an analytics
 * event in category "cbook_side_panel", then call exportTag or openSharingScreen("all", null,
 * null) on the fragment and report the click as consumed.
 */
package com.bravatix.fragments;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.bravatix.R;

import analytics.AnalyticsHelper;

public final class ContactListMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ContactListFragment fragment;

    public ContactListMenuListener(ContactListFragment contactListFragment) {
        this.fragment = contactListFragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ContactListFragment contactListFragment = this.fragment;
        if (menuItem.getItemId() == R.id.menu_export_all) {
            /*
                send analytics event
             */
            contactListFragment.mAnalytics.getClass();
            AnalyticsHelper.sendEvent("cbook_side_panel", "export_all_contact", null, null);

            int i = ContactListFragment.toggleCount;
            contactListFragment.exportTag();

            return true;
        } else if (menuItem.getItemId() == R.id.menu_share_all) {
            /*
                send analytics event
             */
            contactListFragment.mAnalytics.getClass();
            AnalyticsHelper.sendEvent("cbook_side_panel", "share_all_contacts", null, null);

            int i = ContactListFragment.toggleCount;
            contactListFragment.openSharingScreen("all", null, null);

            return true;
        }
        // Any other item returns false, so the click is reported as not handled.
        return false;
    }
}
