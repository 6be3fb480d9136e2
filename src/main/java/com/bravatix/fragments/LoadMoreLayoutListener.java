/*
 * Asks the contacts list fragment to load more items whenever the observed view is laid out again,
 * provided the list shows its last item and no load is already running.
 */
package com.bravatix.fragments;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class LoadMoreLayoutListener implements View.OnLayoutChangeListener {

    public final ContactsListFragment fragment;

    public LoadMoreLayoutListener(final ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(final View v,
            final int left, final int top,
            final int right, final int bottom,
            final int oldLeft, final int oldTop,
            final int oldRight, final int oldBottom) {
        ContactsListFragment fragment = this.fragment;

        LinearLayoutManager layoutManager = fragment.linearLayoutManager;
        // The layout manager is null until the list is set up. The isLoading check stops repeated
        // layout passes from requesting the same page twice.
        if (layoutManager != null &&
                fragment.isLastItemLoaded(layoutManager) &&
                !fragment.isLoading) {
            fragment.checkLoadMore();
        }
    }

}
