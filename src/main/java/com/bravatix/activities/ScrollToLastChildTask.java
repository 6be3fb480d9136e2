/*
 * Scrolls a ScrollView so that the last child of a given LinearLayout ends up just above a target
 * offset; it is meant to be posted and run once layout is done.
 */
package com.bravatix.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public final class ScrollToLastChildTask implements Runnable {
    public final int mode;
    public final View view;
    public final ScrollView scrollView;
    public final int scrollY;

    public ScrollToLastChildTask(View view, ScrollView scrollView, int scrollY, int mode) {
        this.mode = mode;
        this.view = view;
        this.scrollView = scrollView;
        this.scrollY = scrollY;
    }

    @Override
    public final void run() {
        ScrollToLastChildTask scrollToLastChildTask;
        LinearLayout linearLayout;
        int n;
        // Mode 0 and every other mode take the same path, so the mode value does not change the
        // result.
        switch (this.mode) {
            case 0:
                if (this.view instanceof LinearLayout) {
                    scrollToLastChildTask = this;
                    linearLayout = (LinearLayout)scrollToLastChildTask.view;
                    // The layout needs at least one child, as getChildAt(-1) returns null; views
                    // that are not a LinearLayout are ignored.
                    n = linearLayout.getChildAt(linearLayout.getChildCount() - 1).getHeight();
                    // Example: scrollY 800 and a last child 120 pixels high scroll smoothly to y
                    // 680.
                    scrollToLastChildTask.scrollView.smoothScrollTo(0, scrollToLastChildTask.scrollY - n);
                    return;
                }
                return;
            default:
                if (this.view instanceof LinearLayout) {
                    scrollToLastChildTask = this;
                    linearLayout = (LinearLayout)scrollToLastChildTask.view;
                    n = linearLayout.getChildAt(linearLayout.getChildCount() - 1).getHeight();
                    scrollToLastChildTask.scrollView.smoothScrollTo(0, scrollToLastChildTask.scrollY - n);
                    return;
                }
        }
    }
}
