/*
 * Scroll listener that triggers further loading for the contacts list. On each scroll it runs the
 * fragment's checkLoadMore unless a load is already in progress. When scrolling down with the
 * user_info_cache data source, it also calls fetchContacts once the last visible item is within
 * five of the end. That fetch is skipped while a fetch is running or an urgent request is pending.
 */
package com.bravatix.fragments;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import refresh.RefreshGuard;

import java.util.Objects;

/**
 * Scroll listener to show/fetch more contacts.
 */
public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public final ContactsListFragment fragment;

    public LoadMoreScrollListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        ContactsListFragment fragment = this.fragment;
        if (!fragment.isLoading) {
            fragment.checkLoadMore();
        }

        // Check if we reached the end of current list while scrolling down
        if (dy > 0 && Objects.equals(fragment.dataSource, "user_info_cache")) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) fragment.recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int visibleItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Example: with 40 items, reaching position 35 satisfies 35 + 5 >= 40 and starts a
                // fetch if none is running.
                if ((lastVisibleItem + 5) >= visibleItemCount && !fragment.fetching) {
                    // check isPendingUrgentRequest
                    boolean isPendingUrgentRequest;
                    RefreshGuard userInfoHolder = fragment.refreshGuard;
                    // pendingUrgentRequest is read under the RefreshGuard's lock, so the read is
                    // ordered with other code that synchronizes on the same guard.
                    synchronized (userInfoHolder) {
                        isPendingUrgentRequest = userInfoHolder.pendingUrgentRequest;
                    }

                    if (!isPendingUrgentRequest) {
                        fragment.fetchContacts();
                    }
                }
            }
        }
    }
}
