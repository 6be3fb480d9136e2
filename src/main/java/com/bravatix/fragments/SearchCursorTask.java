/*
 * Runs one of three jobs in the background, chosen by taskType, and finishes it on the UI thread.
 * Types 0 and 1 query every recent search from RecentSearchedDb and swap the cursor into a
 * recent-search adapter, closing whichever cursor it replaces. Any other type waits 30 seconds and
 * then shows an IdentityListFragment's error view if the fragment is still on its loading child.
 * The object passed to the constructor decides which owner is reached, so it must fit the type.
 */
package com.bravatix.fragments;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.fragment.app.Fragment;

import com.bravatix.R;
import com.bravatix.adapters.CursorRecyclerViewAdapter;
import com.bravatix.models.RecentSearchedDb;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

/**
 * An async task that either loads the search history cursor into a search adapter,
 * or waits and then shows the error view of an {@link IdentityListFragment} still loading.
 *
 * @see android.os.AsyncTask
 * @see Cursor
 * @see CursorRecyclerViewAdapter
 */
public final class SearchCursorTask extends AsyncTask {

    /**
     * SearchCursorTask task type use taskType variable to decice case for execution .
     */
    public final int taskType;

    /**
     * Loads the search history for {@link SearchCallbacks}.
     */
    private static final int S_HISTORY = 0;
    /**
     * Loads the search history for {@link ContactActionsListener}.
     */
    private static final int S_LIST_LOAD = 1;

    /**
     * callback for search cursor task, If its search history
     * listener is SearchCallbacks.
     */
    public final Object mCallbacks;

    /**
     * obj must match taskType: SearchCallbacks for S_HISTORY, ContactActionsListener for
     * S_LIST_LOAD, and IdentityListFragment for any other value. A mismatch throws
     * ClassCastException in onPostExecute.
     */
    public SearchCursorTask(Object obj, int taskType) {
        this.taskType = taskType;
        mCallbacks = obj;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // Both cursor types run the same query; they differ only in which adapter receives the
        // cursor in onPostExecute.
        switch (taskType) {
            case S_HISTORY:
                AppLogger.logInfo("Queried cursor");
                return RecentSearchedDb.getCursorOfAllResults(null);

            case S_LIST_LOAD:
                AppLogger.logInfo("Queried cursor");
                return RecentSearchedDb.getCursorOfAllResults(null);

            default:
                // The default type loads nothing. It only waits, and onPostExecute then checks
                // whether loading has finished.
                AppUtils.sleep(30000L); // 30 seconds
                return null;
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        switch (taskType) {
            case S_HISTORY: {
                Cursor result = (Cursor) obj;
                SearchCallbacks searchCallbacks = (SearchCallbacks) mCallbacks;
                final Fragment mFragment = searchCallbacks.fragment;
                ContactSearchFragment2 mOwner = searchCallbacks.fragment;
                // A fragment that is no longer added gets nothing, and the new cursor is closed
                // because no adapter will take ownership of it.
                if (!mFragment.isAdded()) {
                    if (result != null && !result.isClosed()) {
                        result.close();
                    }
                    return;
                }
                try {
                    // The same applies when the adapter or the list view is missing: the cursor is
                    // closed and dropped.
                    if (mOwner.recentSearchAdapter == null || mOwner.resultsList == null) {
                        if (result != null && !result.isClosed()) {
                            result.close();
                        }
                        return;
                    }
                    final CursorRecyclerViewAdapter adapter = mOwner.recentSearchAdapter;
                    // A null or empty result still goes to the adapter; first it only reveals the
                    // no-results text in the list's empty view.
                    if (result == null || result.getCount() == 0) {
                        final View view = mOwner.resultsList.getEmptyView();
                        if (view != null) {
                            final TextView errorMessage = (TextView) view.findViewById(R.id.text_no_results);
                            if (errorMessage != null) {
                                errorMessage.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // The adapter owns the new cursor from here on, and the cursor it gives back
                    // is the one it no longer uses, which is why that one is closed.
                    Cursor oldCursor = adapter.swapCursor(result, null);
                    if (oldCursor != null && !oldCursor.isClosed()) {
                        oldCursor.close();
                    }
                } catch (Exception e) {
                    AppLogger.logError("msg : " + e.getMessage());
                }
                break;
            }

            case S_LIST_LOAD: {
                Cursor result = (Cursor) obj;
                ContactActionsListener contactActionsListener = (ContactActionsListener) mCallbacks;
                CursorRecyclerViewAdapter adapter2 = contactActionsListener.owner.recentAdapter;
                if (adapter2 != null) {
                    Cursor oldCursor = adapter2.swapCursor(result, null);
                    if (oldCursor != null && !oldCursor.isClosed()) {
                        oldCursor.close();
                    }
                }
                break;
            }

            default: {
                // The result is always null here; the Void cast only fits the superclass
                // signature.
                Void result = (Void) obj;
                IdentityListFragment fragment = (IdentityListFragment) mCallbacks;
                super.onPostExecute(result);
                try {
                    if (fragment.isAdded()) {
                        ViewAnimator viewAnimator = fragment.flipper;
                        // Child 1 of the flipper is the loading state, so the error view appears
                        // only if the fragment still shows it after the 30-second wait.
                        if (viewAnimator != null && 1 == viewAnimator.getDisplayedChild()) {
                            IdentityListFragment.showErrorView(fragment);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
