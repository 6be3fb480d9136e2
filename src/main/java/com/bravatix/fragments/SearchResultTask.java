package com.bravatix.fragments;

import android.os.AsyncTask;

import com.bravatix.models.SharedContactResult;

/**
 * Shows a page of the server's user search (section 1, the intouch results) on the main thread
 * once it arrived; the search is then no longer running.
 */
public final class SearchResultTask extends AsyncTask<Void, Void, Void> {
    public final int headerGroup;
    public final SearchCallbacks callbacks;
    public final SharedContactResult result;

    public SearchResultTask(int headerGroup, SearchCallbacks callbacks, SharedContactResult result) {
        this.headerGroup = headerGroup;
        this.callbacks = callbacks;
        this.result = result;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        ContactSearchFragment2 fragment = callbacks.fragment;
        fragment.runningTasks.remove(this);
        fragment.isIntouchSearching = false;
        ContactSearchFragment2.onSharedContactsReceived(fragment, result, fragment.intouchResults, headerGroup, result.getPageNumber() <= 1);
    }
}
