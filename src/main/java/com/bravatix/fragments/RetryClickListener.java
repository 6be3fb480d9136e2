/*
 * Click handler for the retry button on FeatureCardsFragment's error view (mode 0) and empty view
 * (mode 1). Both modes do the same thing: hide the empty view, show the content and ask the card
 * section to load again on the main thread.
 */
package com.bravatix.fragments;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final int mode;
    public final FeatureCardsFragment fragment;

    public RetryClickListener(final FeatureCardsFragment fragment, int mode) {
        super();
        this.mode = mode;
        this.fragment = fragment;

    }

    @Override
    public final void onClick(View view) {
        FeatureCardsFragment self = this.fragment;

        int parent = this.mode;
        switch(parent) {
            case 0:
                self.hideEmptyView();
                self.showContent();
                // This needs cardLoader, which only showCards sets.
                self.cardLoader.loadOnMainThread();

                return;
            default:
                self.hideEmptyView();
                self.showContent();
                self.cardLoader.loadOnMainThread();

        }

    }
}
