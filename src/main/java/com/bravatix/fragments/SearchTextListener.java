/*
 * Puts a chosen suggestion into the search. A SearchAndExploreActivity host receives the text
 * directly. Otherwise it goes into the fragment's input, and a SearchTask in mode 1 is posted to
 * the input's queue to run after it. With no input view, the text is dropped.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.widget.TextView;

import com.bravatix.adapters.SearchListener;
import com.bravatix.searchandexplore.SearchAndExploreActivity;

public final class SearchTextListener implements SearchListener {
    public final ContactSearchFragment2 fragment;

    public SearchTextListener(ContactSearchFragment2 onlineFeedSearchFragment) {
        this.fragment = onlineFeedSearchFragment;
    }

    @Override
    public void onSelected(String text) {
        ContactSearchFragment2 fragment2 = this.fragment;
        Activity activity = fragment2.mActivity;
        if (activity instanceof SearchAndExploreActivity) {
            ((SearchAndExploreActivity) activity).setSearchText(text);
            return;
        }
        TextView textView = fragment2.searchInput;
        if (textView != null) {
            textView.setText(text);
            fragment2.searchInput.post(new SearchTask(fragment2, 1));
        }
    }
}
