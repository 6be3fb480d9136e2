/*
 * Broadcast receiver bound to a contact list fragment. The type fixed at construction decides
 * whether each broadcast reloads or rebuilds the side pane, and the intent's contents are never
 * read.
 */
package com.bravatix.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravatix.utils.AppLogger;

public final class SyncBroadcastReceiver extends BroadcastReceiver {

    /**
     * Only 0 is matched; every other value takes the default branch.
     */
    public final int type;
    public final ContactListFragment fragment;

    public SyncBroadcastReceiver(ContactListFragment fragment, int type){
        super();
        this.type = type;
        this.fragment = fragment;
    }

    /**
     * Type 0 reloads contacts via reloadSidePane(-1L, true); any other type rebuilds the side
     * pane.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        final ContactListFragment fragment = this.fragment;
        switch (type){
            case 0:{
                fragment.reloadSidePane(-1L, true);
                break;
            }
            default:{
                String logTag = AppLogger.TAG;
                fragment.setupSidePane();
                break;
            }
        }
    }
}
