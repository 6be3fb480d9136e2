/*
 * Reacts to broadcasts for the home screen by setting an update flag on the activity and asking
 * the pager's adapter to redraw its pages. Type 0 sets the primary flag and refreshPages; any
 * other type sets only the secondary flag.
 */
package com.bravatix.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class HomeScreenReceiver extends BroadcastReceiver {
    public final int type;
    public final HomeScreen screen;

    public HomeScreenReceiver(HomeScreen screen, int i) {
        this.type = i;
        this.screen = screen;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        HomeScreen homeScreen = this.screen;
        switch (this.type) {
            case 0:
                homeScreen.primaryUpdateReceived = true;
                homeScreen.refreshPages = true;
                // Throws NullPointerException if the pager has no adapter yet when the broadcast
                // arrives.
                homeScreen.viewPager.getAdapter().notifyDataSetChanged();
                return;
            default:
                homeScreen.secondaryUpdateReceived = true;
                homeScreen.viewPager.getAdapter().notifyDataSetChanged();
                return;
        }
    }
}
