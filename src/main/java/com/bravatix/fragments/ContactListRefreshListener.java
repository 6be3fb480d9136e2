package com.bravatix.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

/**
 * Pull-to-refresh of the contacts list (ContactListFragment): asks for a contacts sync, as the
 * smart view's pull does; the spinner stops five seconds later.
 */
public final class ContactListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ContactListFragment fragment;

    public ContactListRefreshListener(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.mAnalytics.sendEvent(fragment.screenName, "pull_to_refresh", (Long) null, null);
        AppLogger.info("SYNC: requesting, initiator: PTR_" + fragment.screenName);
        AppUtils.requestSync(fragment.mActivity, "PTR_" + fragment.screenName);
        fragment.swipeRefresh.postDelayed(() -> fragment.swipeRefresh.setRefreshing(false), 5000L);
    }
}
