/*
 * Loads the recent-search rows for ContactSearchFragment2 in an AsyncTask. The query on the
 * recent-searched DAO runs in doInBackground. onPostExecute, on the UI thread, hands the cursor to
 * the fragment, refreshes the search adapter and logs the time elapsed since the caller-supplied
 * startTime.
 */
package com.bravatix.fragments;

import android.database.Cursor;
import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.models.RecentSearchedDb;
import com.bravatix.utils.AppLogger;

import logging.Logger2;

public final class RecentSearchTask extends AsyncTask {

    public final ContactSearchFragment2 fragment;
    public final long startTime;

    public RecentSearchTask(ContactSearchFragment2 contactSearchFragment2, long startTime) {
        this.fragment = contactSearchFragment2;
        this.startTime = startTime;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        return RecentSearchedDb.getCursorOfAllResults(this.fragment.daoSession.getRecentSearchedDbDao());
    }

    @Override
    public final void onPostExecute(Object obj) {
        Cursor cursor = (Cursor) obj;
        super.onPostExecute(cursor);
        try {
            // If the fragment was removed while the query ran, the cursor is closed here because
            // nothing else receives it; a live fragment gets it through showRecentSearches
            // instead.
            if (!this.fragment.isAdded()) {
                AppLogger.logError("Fragment is dead. Do nothing.");
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                this.fragment.showRecentSearches(cursor);
                ContactSearchFragment2 contactSearchFragment2 = this.fragment;
                RecyclerView.Adapter adapter = contactSearchFragment2.searchAdapter;
                // The adapter may not exist yet, so the refresh is skipped when it is null.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                AppLogger.logInfo("testExtSharingTime: getRecentSearch timetaken " + (System.currentTimeMillis() - this.startTime));
            }
        } catch (Exception e) {
            AppLogger.logError(Logger2.builderOf(e, "msg : ").append(e.getMessage()).toString());
            AppLogger.logInfo("testExtSharingTime: getRecentSearch timetaken " + (System.currentTimeMillis() - this.startTime));
        }
    }
}
