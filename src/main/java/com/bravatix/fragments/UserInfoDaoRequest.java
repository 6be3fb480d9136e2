package com.bravatix.fragments;

import com.bravatix.models.IContact;
import com.bravatix.utils.AppLogger;

import java.util.ArrayList;
import java.util.List;

import app.feed.query.UserInfoCache;
import refresh.RefreshGuard;

/**
 * Pages of the "user_info_cache" source of ContactsListFragment. Mode 1 runs on the fragment's
 * executor and reads the next page of people from the user info cache; mode 2 shows that page on
 * the main thread; mode 0 (main thread) starts the list again from the first page.
 */
public final class UserInfoDaoRequest implements Runnable {
    public final ContactsListFragment fragment;
    public final int mode;
    private final List<IContact> page;

    public UserInfoDaoRequest(ContactsListFragment fragment, int mode) {
        this(fragment, mode, null);
    }

    private UserInfoDaoRequest(ContactsListFragment fragment, int mode, List<IContact> page) {
        this.fragment = fragment;
        this.mode = mode;
        this.page = page;
    }

    @Override
    public void run() {
        switch (mode) {
            case 1: {
                ArrayList<IContact> result = new ArrayList<>();
                try {
                    int offset = fragment.items.size();
                    for (UserInfoCache userInfo : fragment.dao.getPersonPage(fragment.mNumContactsPerPage, offset)) {
                        IContact contact = userInfo.resolveContact();
                        if (contact != null) {
                            result.add(contact);
                        }
                    }
                } catch (Exception e) {
                    AppLogger.logError("UserInfoDaoRequest: reading the user info cache failed: " + e.getMessage());
                }
                fragment.mainHandler.post(new UserInfoDaoRequest(fragment, 2, result));
                break;
            }
            case 2: {
                fragment.fetching = false;
                RefreshGuard guard = fragment.refreshGuard;
                synchronized (guard) {
                    guard.ready = false;
                    guard.pendingUrgentRequest = false;
                }
                fragment.items.addAll(page);
                if (fragment.adapter6 != null) {
                    fragment.adapter6.setShowProgress(false);
                    fragment.adapter6.notifyDataSetChanged();
                }
                if (fragment.recyclerView != null) {
                    fragment.recyclerView.hideProgress();
                }
                break;
            }
            default: {
                if (!"user_info_cache".equals(fragment.dataSource)) {
                    if (fragment.adapter6 != null) fragment.adapter6.notifyDataSetChanged();
                    return;
                }
                if (fragment.fetching) {
                    return;
                }
                fragment.items.clear();
                RefreshGuard guard = fragment.refreshGuard;
                synchronized (guard) {
                    guard.ready = true;
                    guard.pendingUrgentRequest = true;
                }
                fragment.fetchContacts();
            }
        }
    }
}
