/*
 * Reacts to a pull-to-refresh gesture on one of two screens. The notifications screen logs an
 * analytics event and reloads at once. The other screen starts a background user-info job and
 * schedules its own refresh runnable.
 */
package com.bravatix.fragments;

import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.background.work.UserInfoWorkerHelper;

/**
 * Mode 0 expects a NotificationsFragment and any other mode a DomeListFragment. A mismatched
 * fragment throws ClassCastException on refresh.
 */
public final class PullToRefreshListener3 implements SwipeRefreshLayout.OnRefreshListener {
    public final int refreshMode;
    public final Fragment fragment;

    public PullToRefreshListener3(Fragment fragment, int refreshMode) {
        this.refreshMode = refreshMode;
        this.fragment    = fragment;
    }

    @Override
    public void onRefresh() {
        switch (refreshMode) {
            case 0: {
                NotificationsFragment fragment = (NotificationsFragment)this.fragment;
                // The event carries no numeric value, unlike a card tap, which sends the position.
                Long value = null;
                fragment.mAnalytics.sendEvent("notifications", "pull_to_refresh", value, null);
                fragment.loadNotifications(false);
                break;
            }
            default: {
                UserInfoWorkerHelper.runAndKeep();
                DomeListFragment fragment = (DomeListFragment)this.fragment;
                Handler handler = fragment.handler;
                // Removing any pending run first means repeated pulls restart the delay instead of
                // queueing several refreshes. The runnable fires 2000 ms after the last pull.
                handler.removeCallbacks(fragment.refreshRunnable);
                fragment.handler.postDelayed(fragment.refreshRunnable, 2000);
                break;
            }
        }
    }
}
