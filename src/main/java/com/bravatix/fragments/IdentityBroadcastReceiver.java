/*
 * Receives identity broadcasts for the identity list, with mode set by the registration in the
 * fragment that created it: 0 for sync complete, 1 for an edited identity, 2 for a cover photo
 * change. Each mode does nothing unless the fragment is attached, reloads all identities from the
 * repository, and switches the flipper to its error child when none come back. Otherwise mode 0
 * updates the shown pager in place, while modes 1 and 2 rebuild the adapter. Exceptions are caught
 * and printed rather than passed on.
 */
package com.bravatix.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.identity.cache.IdentityRepository;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;

public final class IdentityBroadcastReceiver extends BroadcastReceiver {
    public final int mode;

    public final IdentityListFragment fragment;
    public IdentityBroadcastReceiver(IdentityListFragment fragment, int mode) {
        super();
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        IdentityListFragment _this = this.fragment;
        switch (this.mode) {
            case 0: {
                String TAG = AppLogger.TAG;
                try {
                    if (_this.isAdded()) {
                        IdentityRepository identityRepository = new IdentityRepository();
                        // The list is cleared and refilled rather than replaced because the
                        // current adapter holds this same list object; replacing it would leave
                        // the adapter showing the old items.
                        if (AppUtils.isNullOrEmpty(_this.identities)) {
                            _this.identities = new ArrayList();
                        } else {
                            _this.identities.clear();
                        }
                        _this.identities.addAll(identityRepository.loadAllIdentities());
                        // This is set before the empty check, so the delayed retry in
                        // AdapterRefreshTask skips its refresh even when the sync returned
                        // nothing.
                        _this.dataLoaded = true;
                        if (AppUtils.isNullOrEmpty(_this.identities)) {
                            try {
                                AppLogger.log("still identities is null, something is very dangerous here");
                                IdentityListFragment.showErrorView(_this);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        _this.identities.toString();
                        // Child 0 means the pager is already showing, so a data-change notice is
                        // enough; from any other child, setAdapterAndRefresh switches to child 0
                        // and builds a new adapter.
                        if (_this.flipper.getDisplayedChild() == 0) {
                            _this.adapter.notifyDataSetChanged();
                            _this.pageIndicator.invalidate();
                            return;
                        }
                        _this.setAdapterAndRefresh();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            }
            case 1: {
                String TAG = AppLogger.TAG;
                try {
                    if (_this.isAdded()) {
                        // Unlike mode 0, the list is replaced and a new adapter is built over it,
                        // so no in-place update is needed.
                        _this.identities = new IdentityRepository().loadAllIdentities();
                        if (AppUtils.isNullOrEmpty(_this.identities)) {
                            try {
                                AppLogger.log("identities is null, something is wrong here");
                                IdentityListFragment.showErrorView(_this);
                                return;
                            } catch (Exception e3) {
                                e3.printStackTrace();
                                return;
                            }
                        } else {
                            _this.setAdapterAndRefresh();
                        }
                    }
                } catch (Exception e4) {
                    AppLogger.log("exception while updating edited identities!");
                    e4.printStackTrace();
                }
                break;
            }
            default:
                try {
                    if (_this.isAdded()) {
                        _this.identities = new IdentityRepository().loadAllIdentities();
                        if (AppUtils.isNullOrEmpty(_this.identities)) {
                            try {
                                IdentityListFragment.showErrorView(_this);
                                return;
                            } catch (Exception e5) {
                                e5.printStackTrace();
                                return;
                            }
                        } else {
                            _this.setAdapterAndRefresh();
                        }
                    }
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
                break;
        }
    }
}
