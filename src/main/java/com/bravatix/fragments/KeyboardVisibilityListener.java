/*
 * Runs once, after the first layout pass, and hides the content view when the screen height minus
 * the fragment's header view leaves too little room. It removes itself from the observer on that
 * first call, so later layouts never check again.
 */
package com.bravatix.fragments;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keyboard visibility listener for search contacts screen
 */

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ContactSearchFragment fragment;
    public final ViewTreeObserver observer;
    public final View contentView;
    public final DisplayMetrics displayMetrics;

    public KeyboardVisibilityListener(
            ContactSearchFragment searchFragment,
            DisplayMetrics metrics,
            ViewTreeObserver vto, View sv) {
        displayMetrics = metrics;
        fragment = searchFragment;
        observer = vto;
        contentView = sv;
    }

    @Override
    public final void onGlobalLayout() {
        // Both heights are converted to dp before subtracting, e.g. 1920 px at density 3 is 640 dp
        // and a 1500 px header is 500 dp, leaving 140 dp, which is at most 164, so the view is
        // hidden.
        int heightDiff = Math.round(displayMetrics.heightPixels / displayMetrics.density) - Math.round(fragment.headerView.getHeight() / displayMetrics.density);
        if(observer.isAlive()) {
            observer.removeGlobalOnLayoutListener(this);
        }

        Math.round(displayMetrics.heightPixels / displayMetrics.density);
        Math.round(displayMetrics.widthPixels / displayMetrics.density);
        Math.round(fragment.headerView.getHeight() / displayMetrics.density);

        // Hide the view when little height is left besides the header view
        if (heightDiff <= 164) {
            contentView.setVisibility(View.GONE);
        }
    }
}
