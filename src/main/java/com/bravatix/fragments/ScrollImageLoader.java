package com.bravatix.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Pauses the list's image loads while it flings and resumes them when the scroll settles, so rows
 * passing by do not start avatar loads.
 */
public final class ScrollImageLoader extends RecyclerView.OnScrollListener {
    public final ContactsListFragment2 fragment;

    public ScrollImageLoader(ContactsListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (!fragment.isAdded()) {
            return;
        }
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            Glide.with(fragment).pauseRequests();
        } else {
            Glide.with(fragment).resumeRequests();
        }
    }
}
