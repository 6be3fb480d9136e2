/*
 * Applies a page of contacts list data, delivered through DataCallback, to a ContactsListFragment.
 * onDataReceived clears the loading indicator and stores the page index for the next request. It
 * then merges the results into the fragment's items, creates or refreshes the adapter, and
 * switches between the empty view and the list. onError only turns off the progress and refresh
 * indicators. Both methods return early when the fragment is not added, so no view work runs on a
 * detached fragment.
 */
package com.bravatix.fragments;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import ui.DialogUtils;
import com.bravatix.adapters.ContactListAdapter3;
import com.bravatix.datacache.DataCallback;
import com.bravatix.models.IContact;
import com.bravatix.models.ResponseIContactsListApiV1;
import com.bravatix.models.UserSettings;
import com.bravatix.utils.AppLogger;

import java.util.ArrayList;

public final class CacheDataCallback implements DataCallback {
    public final ContactsListFragment fragment;

    public CacheDataCallback(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(Object object, boolean isLoadedFromCache) {
        // The cast assumes the source delivers ResponseIContactsListApiV1. A null object passes
        // the cast and is handled below, after the progress indicators are cleared.
        ResponseIContactsListApiV1 v1 = (ResponseIContactsListApiV1) object;
        AppLogger.logDebug("onDataReceived, from cache");

        ContactsListFragment fragment = this.fragment;
        if (!fragment.isAdded()) {
            return;
        }

        // While mCurPage is still -1, the progress is the adapter's own; otherwise the recycler
        // view's load-more indicator is hidden.
        if (fragment.mCurPage == -1) {
            ContactListAdapter3 adapter = fragment.adapter6;
            if (adapter != null) {
                adapter.setShowProgress(false);
            } else {
                AppLogger.logError("WTF, adapter is null");
            }
        } else {
            fragment.recyclerView.hideMoreProgress();
        }

        if (v1 == null) {
            AppLogger.logWarning("IContact received from server is null");
            return;
        }

        // The response's last index becomes the page marker, so once it is no longer -1 later
        // responses take the load-more branch above.
        fragment.mCurPage = v1.getLastIndex();
        AppLogger.logDebug("Last index received: " + fragment.mCurPage);

        int userCount = v1.getCount();
        if (fragment.helper.isDeveloper()) {
            DialogUtils.showMessage(fragment.mActivity, 1, "Time consumed by server : " + v1.getTimeMs() + " ms");
        }

        ArrayList<IContact> contacts = v1.getResults();
        // A first-page result replaces the whole list and a later page is appended; a null result leaves
        // it unchanged.
        ArrayList contactlist = fragment.items;
        if (contacts != null) {
            fragment.isLoading = false;
            // isLoading and hasNextPage change only when results are present, so a response
            // without results leaves the loading state as it was.
            fragment.hasNextPage = !v1.isLastPage();
            if (fragment.mCurrentlyRequestedPage == -1) contactlist.clear();
            contactlist.addAll(contacts);
        }

        // Without an adapter the fragment builds one; otherwise a refresh is posted to the main
        // thread. Another refresh is posted at the end of the method in both cases.
        if (fragment.recyclerView.getAdapter() == null) {
            fragment.setupAdapter();
        } else {
            ContactsListFragment.postToMainThread(fragment);
        }

        try {
            // An emptyLayoutId of -1 skips all empty-view handling.
            if (fragment.emptyLayoutId != -1) {
                LinearLayout no_contacts_container = (LinearLayout) LayoutInflater.from(fragment.mActivity).inflate(fragment.emptyLayoutId, null);
                no_contacts_container.setOnClickListener(fragment.emptyViewClickListener);
                if (contactlist.isEmpty()) {
                    fragment.resetAdapterState();
                    fragment.setEmptyView(true, no_contacts_container, true);
                } else {
                    fragment.setEmptyView(false, no_contacts_container, true);

                    // Until the networking education has been seen once, adapter6 gets a header
                    // that uses the fragment's headerViewModel, offset by selectedPosition.
                    if (!UserSettings.getInstance().getHasSeenNetworkingEducationOnce()) {
                        // Show networking education screen
                        fragment.isCustomHeaderEnabled = true;
                        ContactListAdapter3 adapter = fragment.adapter6;
                        int offset = fragment.selectedPosition;
                        adapter.hasHeader = true;
                        adapter.offset = offset;
                        adapter.headerModel = fragment.headerViewModel;
                    }
                }
            }
        } catch (Exception ex) {
            // Failures while inflating or applying the empty view are printed and ignored, so the
            // final refresh still runs.
            ex.printStackTrace();
        }

        ContactsListFragment.postToMainThread(fragment);
    }

    @Override
    public void onDataReceivedProgress(int progress) {
    }

    @Override
    public void onError(String errorType, String responsePayload, String requestPayload) {
        ContactsListFragment contactsListFragment = this.fragment;
        if (!contactsListFragment.isAdded()) {
            return;
        }

        ContactListAdapter3 adapter = contactsListFragment.adapter6;
        // The adapter's progress is turned off only if it is currently shown.
        if (adapter != null && adapter.showProgress) {
            adapter.setShowProgress(false);
        }

        // Both the load-more indicator and the swipe-to-refresh spinner are cleared on error.
        contactsListFragment.recyclerView.hideMoreProgress();
        contactsListFragment.recyclerView.getSwipeToRefresh().setRefreshing(false);
    }
}
