/*
 * Lets one BroadcastReceiver class serve three broadcasts for ContactsListFragment2, chosen by
 * action. Action 0 reloads the phone-only display setting from the shared AccountDataStore and
 * refreshes the search. Action 1 refreshes when the adapter exists and always updates sync
 * visibility. Every other value refreshes only when the adapter exists.
 */
package com.bravatix.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravatix.utils.AppLogger;

import com.eltavik.helperclasses.AccountDataStore;

public final class ContactsBroadcastReceiver extends BroadcastReceiver {
    public final int action;
    public final ContactsListFragment2 fragment;

    public ContactsBroadcastReceiver(ContactsListFragment2 contactsListFragment2, int action) {
        this.action = action;
        this.fragment = contactsListFragment2;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        ContactsListFragment2 fragment = this.fragment;
        switch (this.action) {
            case 0: {
                String tag = AppLogger.TAG;
                AccountDataStore accountDataStore = AccountDataStore.instance;
                // The setting is read from the shared AccountDataStore before refreshSearch, so
                // the refreshed list applies the current phone-only choice.
                fragment.hasNumberOnly = accountDataStore.isDisplayOnlyPhoneContacts();
                fragment.refreshSearch();
                return;
            }
            case 1: {
                String tag = AppLogger.TAG;
                if (fragment.contactAdapter != null) {
                    fragment.refreshSearch();
                } else {
                    AppLogger.log("contactUI: adapter is null here");
                }
                // Runs even when the adapter is null, so the sync indicator still follows the
                // broadcast.
                fragment.updateSyncVisibility();
                return;
            }
            default:
                if (fragment.contactAdapter != null) {
                    fragment.refreshSearch();
                }
                return;
        }
    }
}
