/*
 * Opens one of three screens on click, chosen by kind: 0 opens group presets, 1 opens discover and
 * any other value opens networking. The context comes from a UserInfoAdapter or from a fragment
 * and is kept for as long as the listener lives.
 */
package com.bravatix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bravatix.activities.DiscoverActivity;
import com.bravatix.activities.GroupPresetsActivity;
import com.bravatix.activities.NetworkingActivity;

public final class NavigationClickListener implements View.OnClickListener {

    public final int kind;
    public final Context context;

    public NavigationClickListener(UserInfoAdapter adapter, int kind) {
        this.kind = kind;
        this.context = adapter.getContext();
    }

    /** The same options on the empty view of the dome list. */
    public NavigationClickListener(Fragment fragment, int kind) {
        this.kind = kind;
        // requireContext throws when the fragment is not attached, so this listener has to be
        // built while the fragment is attached.
        this.context = fragment.requireContext();
    }

    @Override
    public void onClick(View v) {
        switch (this.kind) {
            case 0:
                context.startActivity(new Intent(context, GroupPresetsActivity.class));
                break;
            case 1:
                context.startActivity(new Intent(context, DiscoverActivity.class));
                break;
            // Every kind other than 0 and 1 opens the networking screen.
            default:
                context.startActivity(new Intent(context, NetworkingActivity.class));
        }
    }
}
