/*
 * Runnable for the identity list screen, with its job chosen by mode. Mode 0 runs on the UI
 * thread, posted to the pager, and builds a fresh IdentityPagerAdapter over the fragment's current
 * identity list. It then shows the page indicator only when there is more than one identity. Any
 * other mode runs on a background thread, waits ten seconds, and asks the repository to refresh
 * identities if no sync broadcast has set dataLoaded in the meantime.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.view.View;

import com.bravatix.adapters.IdentityPagerAdapter;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import app.identity.cache.IdentityRepository;
import app.listeners.ListenerDispatcher;

import java.util.ArrayList;

public final class AdapterRefreshTask implements Runnable {
    public final int mode;
    public final IdentityListFragment fragment;
    public AdapterRefreshTask(IdentityListFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
    @Override
    public final void run() {
        IdentityListFragment _this = this.fragment;
        switch (mode) {
            case 0:
                Activity mActivity = _this.mActivity;
                ArrayList identities = _this.identities;
                int width = _this.viewPager.getWidth();
                IdentityPagerAdapter adapter = new IdentityPagerAdapter();
                adapter.viewModelProvider = new ListenerDispatcher(adapter, 26);
                adapter.context = mActivity;
                // The adapter holds a reference to the fragment's own list object, so the sync
                // receiver can refill that list in place and just call notifyDataSetChanged.
                adapter.items = identities;
                adapter.width = width;
                _this.adapter = adapter;

                _this.viewPager.getWidth();
                String TAG = AppLogger.TAG;
                _this.viewPager.setAdapter(_this.adapter);
                try {
                    // Example: one identity hides the indicator, three identities show it.
                    if (_this.identities.size() > 1) {
                        _this.pageIndicator.setVisibility(View.VISIBLE);
                    } else {
                        _this.pageIndicator.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                _this.pageIndicator.setViewPager(_this.viewPager);
                break;
            default:
                // This blocks the calling thread for 10000 ms, so this branch must never be posted
                // to the UI thread.
                AppUtils.sleep(10000L);
                if (!_this.dataLoaded) {
                    try {
                        IdentityRepository identityRepository = new IdentityRepository();
                        identityRepository.refreshIdentities("HomeScreenFragment");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                break;
        }
    }
}
