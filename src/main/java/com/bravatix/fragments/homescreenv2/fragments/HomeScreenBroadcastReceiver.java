/*
 * Routes broadcasts to HomeScreenFragment static handlers. It picks the handler by the integer
 * action fixed at construction, not by anything in the intent. One class thus serves three roles:
 * permission updates, pending-notification counts, and a fallback that refreshes the top-bar user
 * image.
 */
package com.bravatix.fragments.homescreenv2.fragments;

import android.content.Context;
import android.content.Intent;

public final class HomeScreenBroadcastReceiver extends android.content.BroadcastReceiver {
    public final int action; public final HomeScreenFragment fragment;
    public HomeScreenBroadcastReceiver(HomeScreenFragment fragment, int i) { this.action = i; this.fragment = fragment; }
    /**
     * Action 0 prints and swallows any exception, including one from a null intent. Action 1 skips
     * a null intent and passes the int extra, which defaults to 0 when absent. Any other action
     * ignores the intent.
     */
    @Override public final void onReceive(Context context, Intent intent) { switch (action) { case 0: try { if (intent.hasExtra("permission_update_intent_filter")) { HomeScreenFragment.checkLocationViewPermission(fragment); } } catch (Exception e) { e.printStackTrace(); } break; case 1: if (intent != null) { Integer num = intent.getIntExtra("pending_notification_count_intent_filter", 0); HomeScreenFragment.applyNotificationBadge(fragment, num); } break; default: HomeScreenFragment.applyUserImageInTopBar(fragment); break; } }
}
