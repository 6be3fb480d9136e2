/*
 * Focus listener for the search field: when the field loses focus, it hides the text cursor and
 * the soft keyboard, and it does nothing when the field gains focus.
 */
package com.bravatix.fragments;

import android.view.View;

import ui.DialogUtils;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final SearchableContactFragment fragment;

    public SearchFocusListener(SearchableContactFragment searchableContactFragment) {
        this.fragment = searchableContactFragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        SearchableContactFragment searchableContactFragment = this.fragment;
        if (!hasFocus) {
            searchableContactFragment.searchInput.setCursorVisible(false);
            DialogUtils.hideKeyboard(searchableContactFragment.mActivity);
        }
    }
}
