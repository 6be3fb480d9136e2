/*
 * Vertical list layout that, after each layout pass, shows the fast scroller only while the list
 * is at its top and has more items than fit on screen. It hides the scroller when nothing is laid
 * out.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class EmptyViewLayoutManager extends LinearLayoutManager {
    public final ContactListFragment2 fragment;
    public EmptyViewLayoutManager(ContactListFragment2 fragment, Activity context) {
        super(context, VERTICAL, false);
        this.fragment = fragment;
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        int findFirstVisibleItemPosition = findFirstVisibleItemPosition();
        ContactListFragment2 _this = this.fragment;
        // When the first visible row is past the top, neither branch runs and the scroller's
        // visibility is left unchanged.
        if (findFirstVisibleItemPosition == 0) {
            // Example: rows 0 to 9 visible gives 10; with 25 items the scroller is shown, with 10
            // items it is hidden.
            int findLastVisibleItemPosition = (findLastVisibleItemPosition() - findFirstVisibleItemPosition) + 1;
            _this.fastScroller.setVisibility(getItemCount() > findLastVisibleItemPosition ? View.VISIBLE : View.GONE);
        } else if (findFirstVisibleItemPosition == -1) {
            _this.fastScroller.setVisibility(View.GONE);
        }
    }
}
