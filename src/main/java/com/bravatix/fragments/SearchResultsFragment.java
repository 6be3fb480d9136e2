package com.bravatix.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.explore.SearchHost;

import com.bravatix.searchandexplore.SearchAndExploreActivity;
import com.bravatix.utils.AppLogger;

/**
 * Results page hosted in SearchAndExploreActivity. The query comes from the host's edit text.
 */
public class SearchResultsFragment extends ContactSearchFragment2 {

    public SearchHost searchHost;

    @Override
    public final String getQueryText() {
        if (searchHost != null) {
            // Assumes the host is SearchAndExploreActivity. Any other SearchHost throws
            // ClassCastException here.
            SearchAndExploreActivity activity = (SearchAndExploreActivity) searchHost;
            String TAG = AppLogger.TAG;
            return activity.searchEditText.getText().toString();
        }
        // Null until a host is attached.
        return null;
    }

    @Override
    public final void onSearchTextChanged(CharSequence text) {
        // Text change triggers a search
        performSearch(text, false);
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // to hide the toolbar layout
        View rootView = getView(); // ✅ Get the main view
        if (rootView != null) {
            Toolbar toolbar = rootView.findViewById(R.id.results_toolbar); // ✅ Find the toolbar
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE); // ✅ Hide the toolbar
            }
        }
        // Text typed in the host's box before this page had its view (and its handler) is searched now.
        String typed = getQueryText();
        if (typed != null && !typed.isEmpty()) {
            performSearch(typed, false);
        }

    }

}
