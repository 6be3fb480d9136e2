/*
 * Handles pull-to-refresh on LocalSearchFragment: it logs the gesture, starts the HomeScreen
 * background sync, resets the list state and asks for a sync. Five seconds later, SyncTaskRunnable
 * type 0 checks once whether an account sync is active and stops the spinner if not.
 */
package com.bravatix.fragments;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravatix.activities.HomeScreen;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

public final class PullToRefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {

	public final LocalSearchFragment owner;

	public PullToRefreshListener2(LocalSearchFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onRefresh() {
		LocalSearchFragment fragment = this.owner;
		fragment.mAnalytics.sendEvent(fragment.screenName, "pull_to_refresh", (Long) null, null);
		((HomeScreen)fragment.mActivity).startBackgroundSync();
		// The list state is reset before the sync request is made.
		fragment.applyListState(false, false);
		AppLogger.info("SYNC: requesting, initiator: PTR_smartview");
		AppUtils.requestSync(fragment.mActivity, "PTR_smartview");
		// The no-argument Handler posts to the calling thread's looper; with a sync still running
		// at 5000 ms, this single check leaves the spinner running.
		new Handler().postDelayed(new SyncTaskRunnable(this, 0), 5000L);
	}
}
