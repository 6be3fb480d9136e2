/*
 * Broadcast receiver bound to a ContactSearchFragment2; its receiverType, fixed when it is built,
 * decides which of two things it does. Type 0 runs the fragment's adapterCallback. Any other type
 * takes a ConnectionStatus parcelable from the intent, writes it into the selected row of
 * displayedResults, and redraws just that row.
 */
package com.bravatix.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravatix.models.ConnectionStatus;
import com.bravatix.models.ContactSearchResults;
import com.bravatix.utils.AppLogger;

public final class ConnectionStatusReceiver extends BroadcastReceiver {
    public final ContactSearchFragment2 owner;
    public final int receiverType;

    public ConnectionStatusReceiver(ContactSearchFragment2 fragment, int i) {
        this.receiverType = i;
        this.owner = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final ContactSearchFragment2 contactSearchFragment2 = this.owner;
        switch (this.receiverType) {
            default:
                final ConnectionStatus connectionStatus;
                try {
                    if (intent.hasExtra("new_contact_connection:connection_status")
                            && (connectionStatus = intent.getParcelableExtra("new_contact_connection:connection_status")) != null) {
                        // noSelection is used as the index of the selected row, and -1 means none,
                        // so a status that arrives with no selection is dropped.
                        if (contactSearchFragment2.noSelection != -1) {
                            connectionStatus.toString();
                            // With no search adapter the status is not stored, because the row
                            // could not be redrawn.
                            if (contactSearchFragment2.searchAdapter != null) {
                                ((ContactSearchResults) contactSearchFragment2.displayedResults
                                        .get(contactSearchFragment2.noSelection))
                                        .setConnectionStatus(connectionStatus);
                                contactSearchFragment2.searchAdapter
                                        .notifyItemChanged(contactSearchFragment2.noSelection);
                            }
                        }
                    }
                } catch (Exception ex) {
                    AppLogger.logError("exception in broadcast receiver to change connection status in adapter");
                    ex.printStackTrace();
                }
                break;

            case 0:
                contactSearchFragment2.adapterCallback.execute();
                break;
        }
    }
}
