/*
 * Suggestion listener for SearchFragment's search view. Clicking a suggestion reads the "display1"
 * column of the adapter's cursor row at that position and submits it as the query; a suggestion
 * selected with the keyboard is consumed without action.
 */
package com.bravatix.fragments;

import android.database.Cursor;

import androidx.appcompat.widget.SearchView;

public final class SuggestionClickListener implements SearchView.OnSuggestionListener {

    @Override
    public boolean onSuggestionClick(int position) {
        SearchFragment self = this.fragment;
        Cursor cursor = (Cursor) self.searchView.getSuggestionsAdapter().getItem(position);
        String text = cursor.getString(cursor.getColumnIndex("display1"));
        // Passing true submits the query right away, as if the user had pressed search.
        self.searchView.setQuery(text, true);
        return true;

    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // Returning true tells SearchView the event is handled, so it does not rewrite the query
        // text on selection.
        return true;
    }

    public final SearchFragment fragment;

    public SuggestionClickListener(SearchFragment fragment) {
        super();
        this.fragment = fragment;
    }

}
