/*
 * Dispatches view clicks to HomeScreenFragment static handlers, choosing the handler by the action
 * number fixed when the listener is built, so one class serves every home-screen button.
 */
package com.bravatix.fragments.homescreenv2.fragments;

import android.view.View;

public final class HomeScreenClickListener implements View.OnClickListener {
    public final int action; public final HomeScreenFragment fragment;
    public HomeScreenClickListener(HomeScreenFragment fragment, int i) { this.action = i; this.fragment = fragment; }
    @Override public final void onClick(View view) {
        switch (action) {
            // Each case passes the owning fragment and the clicked view through unchanged.
            case 0: HomeScreenFragment.onSearchEmojiClick(fragment, view); break;
            case 1: HomeScreenFragment.onSearchMicClick(fragment, view); break;
            case 2: HomeScreenFragment.onNotificationsClick(fragment, view); break;
            case 3: HomeScreenFragment.onFavoriteClick(fragment, view); break;
            case 4: HomeScreenFragment.onLocationClick(fragment, view); break;
            case 5: HomeScreenFragment.onEmergencyClick(fragment, view); break;
            case 6: HomeScreenFragment.onAddNewClick(fragment, view); break;
            case 7: HomeScreenFragment.onReportLogsClick(fragment, view); break;
            case 8: HomeScreenFragment.onFabClick(fragment, view); break;
            case 9: HomeScreenFragment.onProfileClick(fragment, view); break;
            // Any action outside 0 to 9, such as 10 or -1, falls through to search explore.
            default: HomeScreenFragment.onSearchExploreClick(fragment, view); break;
        }
    }
}
