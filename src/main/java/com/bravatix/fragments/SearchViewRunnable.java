/*
 * Runnable posted for a SearchFragment. In mode 0 it gives every child of the search bar container
 * the new_search_bar background, and stops as soon as the fragment is no longer visible. In any
 * other mode it expands the search view.
 */
package com.bravatix.fragments;

import android.view.View;

import com.bravatix.R;

public final class SearchViewRunnable implements Runnable {
    public final int mode;
    public final SearchFragment fragment;

    public SearchViewRunnable(SearchFragment fragment, int mode) {
        super();
        this.mode = mode;
        this.fragment = fragment;

    }

    @Override
    public final void run() {
        SearchFragment self = this.fragment;
        int parent = this.mode;

        switch(parent) {
            case 0: {
                if (self.searchBarContainer == null)
                    return;

                for (int index = 0; index <= self.searchBarContainer.getChildCount() - 1; index++) {
                    View child = self.searchBarContainer.getChildAt(index);
                    if (child == null)
                        continue;

                    // Visibility is checked before each child, so if the fragment is hidden at the
                    // first child no background changes; getResources is only reached while the
                    // fragment is visible.
                    if (!self.isVisible())
                        return;
                    child.setBackground(self.getResources().getDrawable(R.drawable.new_search_bar));

                }

                return;
            }
            default: {

                String tag = com.bravatix.utils.AppLogger.TAG;
                // setIconified(false) opens the search field instead of leaving it collapsed to an
                // icon.
                self.searchView.setIconified(false);

            }

        }

    }
}
