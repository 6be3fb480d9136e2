package com.bravatix.nextgencontactdetailsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Behavior that keeps the app bar fixed. It refuses every nested scroll, so scrolling content
 * never collapses or expands the bar.
 */
public class DisableableAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public DisableableAppBarLayoutBehavior() {
        super();
    }

    /**
     * The (Context, AttributeSet) constructor is the one CoordinatorLayout needs when the behavior
     * is declared in a layout attribute.
     */
    public DisableableAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View child1, View child2, int nestedScrollAxes) {
        // Never start a nested scroll, so the app bar does not move up/down
        return false;
    }

    @Override
    public final boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View child1, View child2, int nestedScrollAxes, int type) {
        // Never start a nested scroll, so the app bar does not move up/down
        return false;
    }
}
