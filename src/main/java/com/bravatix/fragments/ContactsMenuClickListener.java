/*
 * Handles the contacts list overflow menu. Export logs an analytics event and exports all
 * contacts. Sync now requests a manual sync and opens the sync status sheet in the fragment's
 * child fragment manager. The memory game item starts its activity. It returns true for every
 * item, including unmatched ids, so the click is always consumed.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.dialogs.SyncStatusSheet;

import com.melrivex.SyteniaGameActivity;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

public final class ContactsMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final ContactsListFragment2 fragment;

    public ContactsMenuClickListener(ContactsListFragment2 contactsListFragment2) {
        this.fragment = contactsListFragment2;
    }

    @Override // androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ContactsListFragment2 fragment = this.fragment;
        int itemId = menuItem.getItemId();
        if (itemId == R.id.menu_export_list) {
            fragment.mAnalytics.sendEvent(fragment.allContactsKey, "export_all_contact", null, null);
            fragment.exportContacts();
        } else if (itemId == R.id.menu_sync_now) {
            AppLogger.info("SYNC: requesting, initiator: manual");
            // The sync request is tagged with the initiator "manual", and the status sheet opens
            // right after it so progress is visible.
            AppUtils.requestSync(fragment.mActivity, "manual");
            SyncStatusSheet.showSyncStatus(fragment.getChildFragmentManager());
        } else if (itemId == R.id.menu_memory_game) {
            Activity mActivity = fragment.mActivity;
            mActivity.startActivity(new Intent(mActivity, SyteniaGameActivity.class));
        }
        return true;
    }
}
