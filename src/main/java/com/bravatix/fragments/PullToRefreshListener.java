/*
 * On a pull-to-refresh gesture it logs an analytics event, requests a sync with the initiator
 * "PTR_contacts" and, 5 seconds later, posts a SyncTaskRunnable in mode 1.
 */
package com.bravatix.fragments;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

public final class PullToRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
    public final ContactListFragment owner;

    public PullToRefreshListener(ContactListFragment f)
    {
        owner = f;
    }

    @Override
    public final void onRefresh()
    {
        ContactListFragment f = owner;
        f.mAnalytics.sendEvent(f.screenName, "pull_to_refresh", null, null);

        AppLogger.debug("SYNC: requesting, initiator: PTR_contacts");
        AppUtils.requestSync(f.mActivity, "PTR_contacts");

        // A no-argument Handler posts to the current thread's Looper, so this callback must run on
        // a thread that has one.
        new Handler().postDelayed(new SyncTaskRunnable(this, 1), 5000);
    }
}
