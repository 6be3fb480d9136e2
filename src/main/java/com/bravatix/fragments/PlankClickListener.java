/*
 * Click handler for the option planks of a ContactsListFragment2. Action 0 logs an analytics event
 * and opens the sync status sheet, and 1 opens the FAQ link in an outside app. Actions 2 and any
 * unlisted value open NetworkingActivity, 3 opens GroupPresetsActivity and 4 opens
 * DiscoverActivity.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.bravatix.activities.DiscoverActivity;
import com.bravatix.activities.GroupPresetsActivity;
import com.bravatix.activities.NetworkingActivity;
import com.bravatix.utils.AppUtils;

import analytics.AnalyticsHelper;
import app.dialogs.SyncStatusSheet;

public final class PlankClickListener implements View.OnClickListener {
    public final int action;
    public final ContactsListFragment2 fragment;

    public PlankClickListener(ContactsListFragment2 fragment2, int i) {
        this.action = i;
        this.fragment = fragment2;
    }

    @Override
    public final void onClick(View view) {
        ContactsListFragment2 fragment2 = this.fragment;
        switch (this.action) {
            case 0:
                AnalyticsHelper.sendEvent(fragment2.allContactsKey, "click_sync_plank", null, null);
                SyncStatusSheet.showSyncStatus(fragment2.getChildFragmentManager());
                return;
            case 1:
                Intent createViewIntent = AppUtils.createViewIntent(fragment2.getString(R.string.link_faq));
                try {
                    // Started for a result, so the fragment's onActivityResult later receives
                    // request code 123.
                    fragment2.startActivityForResult(createViewIntent, 123);
                    return;
                } catch (ActivityNotFoundException e) {
                    AppUtils.showSnackbar(fragment2.mActivity.getWindow().getDecorView().getRootView(), fragment2.mActivity.getString(R.string.no_app_for_link));
                    return;
                }
            case 2:
                Activity activity = fragment2.mActivity;
                // Started from the activity itself rather than the fragment, so no result is
                // routed back to the fragment.
                activity.startActivity(new Intent(activity, NetworkingActivity.class));
                return;
            case 3:
                fragment2.startActivity(new Intent(fragment2.getActivity(), GroupPresetsActivity.class));
                return;
            case 4:
                fragment2.startActivity(new Intent(fragment2.getActivity(), DiscoverActivity.class));
                return;
            default:
                fragment2.startActivity(new Intent(fragment2.getActivity(), NetworkingActivity.class));
                return;
        }
    }
}
