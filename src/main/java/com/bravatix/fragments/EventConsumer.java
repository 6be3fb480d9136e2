package com.bravatix.fragments;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Mode 5: the user info cache changed, so the cache-backed contacts list starts again from its
 * first page on the main thread.
 */
public final class EventConsumer implements Consumer<Object> {
    public final ContactsListFragment fragment;
    public final int mode;

    public EventConsumer(ContactsListFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void accept(Object event) {
        ContactsListFragment.postToMainThread(fragment);
    }
}
