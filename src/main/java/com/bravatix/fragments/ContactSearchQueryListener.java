/*
 * Drives contact filtering from the search box of SelectContactsFragment. An empty query clears
 * the CheckableContactAdapter's filter and reloads all contacts. A non-empty query is lowercased
 * and trimmed, a ContactFilterQueryProvider backed by the shared DaoSession is installed on the
 * adapter, and the adapter's filter runs with that text. Submitting adds no work of its own, and
 * both handlers report the event as handled by returning true.
 */
package com.bravatix.fragments;

import android.widget.ListAdapter;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;

import app.session.SessionServices;

import com.bravatix.adapters.CheckableContactAdapter;
import com.bravatix.models.DaoSession;

public final class ContactSearchQueryListener implements SearchView.OnQueryTextListener {
    public final SelectContactsFragment fragment;

    public ContactSearchQueryListener(SelectContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        // Empty text restores the full list, and loadContacts runs even when the adapter is not a
        // CheckableContactAdapter.
        if (query.length() == 0) {
            final ListAdapter listAdapter = fragment.listView.getAdapter();
            if (listAdapter instanceof CheckableContactAdapter)
                ((CheckableContactAdapter) listAdapter).clearFilter();
            fragment.loadContacts();
        } else if (query.length() > 0) {
            final String searchQuery = query.toLowerCase().trim();
            final ListAdapter listAdapter = fragment.listView.getAdapter();
            if (listAdapter instanceof CheckableContactAdapter) {
                final ListAdapter currentAdapter = fragment.listView.getAdapter();
                if (currentAdapter instanceof CheckableContactAdapter) {
                    // Filter against the database for the typed text
                    final CursorAdapter cursorAdapter = (CheckableContactAdapter) currentAdapter;
                    final DaoSession session = SessionServices.daoSession;
                    // A new provider is installed on every non-empty change before filtering
                    // starts, so the filter queries through whatever DaoSession SessionServices
                    // holds at this moment.
                    cursorAdapter.setFilterQueryProvider(new ContactFilterQueryProvider(fragment, session));
                }
                ((CheckableContactAdapter) listAdapter).getFilter().filter(searchQuery, null);
            }
        }
        return true;
    }
}
