package com.bravatix.fragments;

import com.bravatix.datacache.DataCallback;

/**
 * Second listener of the contacts list loader; pages and errors are handled the same way as by
 * the fragment's CacheDataCallback.
 */
public final class ContactsListDataListener implements DataCallback {
    public final ContactsListFragment fragment;

    public ContactsListDataListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceivedProgress(int percent) {
        fragment.responseCallback.onDataReceivedProgress(percent);
    }

    @Override
    public void onDataReceived(Object object, boolean isFromCache) {
        fragment.responseCallback.onDataReceived(object, isFromCache);
    }

    @Override
    public void onError(String errCode, String errMessage, String errDetails) {
        fragment.responseCallback.onError(errCode, errMessage, errDetails);
    }
}
