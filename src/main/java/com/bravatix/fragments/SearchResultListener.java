package com.bravatix.fragments;

import java.util.ArrayList;

import app.search.ContactDocument;
import app.search.SearchCallback;

/**
 * Receives the dialer's index search (SearchIndex.searchAsync, on the search executor) and shows
 * the documents in ContactSearchFragment on the main thread. offset is the time the request was
 * started; an answer older than the newest one already shown is dropped, so a slow search for an
 * earlier prefix cannot replace the results of a later one.
 */
public final class SearchResultListener implements SearchCallback {

    /** Start time of the newest request whose results were shown. */
    public static long lastShown;

    public ContactSearchFragment delegate;
    public long offset;

    @Override
    public void onResults(String query, ArrayList<ContactDocument> contactDocs) {
        final ContactSearchFragment fragment = delegate;
        if (fragment == null) {
            return;
        }
        final ArrayList<ContactDocument> results = contactDocs != null ? contactDocs : new ArrayList<ContactDocument>();
        final long started = offset;
        fragment.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started < lastShown || !fragment.isAdded()) {
                    return;
                }
                lastShown = started;
                fragment.showResults(results);
            }
        });
    }
}
