/*
 * Drives live filtering from a SearchView. An empty query clears the filter, reloads the full
 * list, schedules the fragment's reset task and logs a cancel event. A non-empty query is
 * normalised and applied, then the scroll listener is refreshed. Submitting stores the current
 * text as a recent search.
 */
package com.bravatix.fragments;

import androidx.appcompat.widget.SearchView;

import analytics.AnalyticsHelper;

import com.bravatix.utils.AppLogger;

public final class SearchQueryListener2 implements SearchView.OnQueryTextListener {

    public final SearchFragment fragment;

    public SearchQueryListener2(SearchFragment fragment){
        this.fragment = fragment;
    }

    // Text got changed
    @Override
    public final boolean onQueryTextChange(String query) {

        AppLogger.logDebug("iconified status" + fragment.searchView.isIconified());

        if (query.length() == 0) {
            fragment.filtering = false;
            fragment.currentQuery = null;

            // Reload full list
            fragment.reloadContactList(false, false);
            // The reset task is posted 50 ms later on the list view, so it runs after the reload
            // has been queued.
            fragment.sectionPinner.postDelayed(fragment.resetTask, 50L);

        } else {

            // Lowercased and trimmed before filtering, so " Ann " filters as "ann".
            fragment.currentQuery = query.toLowerCase().trim();
            fragment.filtering = true;
            fragment.applySearchFilter(fragment.currentQuery);

            SearchScrollListener scrollListener = fragment.searchWatcher;
            String EMPTY_QUERY = "";
            scrollListener.lastQuery = EMPTY_QUERY;
            // Calls onScroll by hand with the current window: first visible position, visible
            // count as last minus first, and total count. Example: first 3 and last 10 pass a
            // count of 7.
            scrollListener.onScroll(fragment.sectionPinner, fragment.sectionPinner.getFirstVisiblePosition(), fragment.sectionPinner.getLastVisiblePosition() - fragment.sectionPinner.getFirstVisiblePosition(), fragment.sectionPinner.getCount());
        }

        if(query.length() == 0){
            //user tapped on cancel button
            AnalyticsHelper.sendEvent(fragment.screenName, "search_ab_cancel_tap", null, null);
        }

        return true;
    }

    // Done typing, save the query to the recent searches
    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Returning true tells the SearchView the submit was handled here.
        final SearchFragment tn = fragment;
        if(tn.searchView.getQuery() != null) {
            final String queryText = tn.searchView.getQuery().toString();
            tn.recentSuggestions.saveRecentQuery(queryText, null);
        }
        return true;
    }
}
