/*
 * Loads the recent-searches cursor on a background thread and binds it on the main thread to the
 * parent fragment's horizontal recents list. The query runs through the RecentSearchedDb dao of
 * the shared DaoSession. onPostExecute then builds a RecentSearchCursorAdapter with the fragment's
 * inputFocusWatcher, stores it on the fragment as recentAdapter and attaches it. If the list view
 * is null, the cursor is closed instead, since no adapter will take it.
 */
package com.bravatix.fragments;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.session.SessionServices;

import com.bravatix.R;
import com.bravatix.adapters.RecentSearchCursorAdapter;
import com.bravatix.models.RecentSearchedDb;
import com.bravatix.utils.AppLogger;

public final class RecentSearchesLoadTask extends AsyncTask<Void, Void, Cursor> {

    public final ContactSearchFragment parentFragment;
    public final View view;

    public RecentSearchesLoadTask(final ContactSearchFragment f, final View view) {
        this.parentFragment = f;
        this.view = view;
    }

    @Override
    public final Cursor doInBackground(final Void[] nothing) {
        // Runs on a background thread; SessionServices.daoSession must already be set.
        return RecentSearchedDb.getCursorOfAllResults(SessionServices.daoSession.getRecentSearchedDbDao());
    }

    @Override
    public final void onPostExecute(final Cursor cursor) {
        super.onPostExecute(cursor);

        if (parentFragment.emptyRecyclerView != null) {
            // A new horizontal layout manager is set on each run before the adapter is attached.
            LinearLayoutManager lm = new LinearLayoutManager(parentFragment.mActivity, LinearLayoutManager.HORIZONTAL, false);
            parentFragment.emptyRecyclerView.setLayoutManager(lm);
            // An empty cursor hides the recents caption but is still bound to the adapter. A null
            // cursor leaves the caption as it is.
            if (cursor != null && cursor.getCount() == 0) {
                if (view != null) {
                    // Hide the caption view if nothing is there to show in recents
                    final TextView v2 = (TextView) view.findViewById(R.id.recent_search_header);
                    if (v2 != null) {
                        v2.setVisibility(View.GONE);
                    }
                }
            }
            parentFragment.recentAdapter = new RecentSearchCursorAdapter(parentFragment.mActivity, cursor, parentFragment.inputFocusWatcher);
            parentFragment.emptyRecyclerView.setAdapter(parentFragment.recentAdapter);
        } else {
            AppLogger.error("Unable to show recents. RCView is null");
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
