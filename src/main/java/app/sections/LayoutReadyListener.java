/*
 * On every global layout pass of the section fragment's view, it asks the explore screen to rerun
 * its refresh action after 100 ms, but only while that screen's pager reports the activity layout
 * not yet drawn.
 */
package app.sections;

import android.view.ViewTreeObserver;

import app.explore.ExploreFragment;
import app.explore.TabSelectionHandler;


public final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SectionFragment fragment;

    public LayoutReadyListener(final SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        TabSelectionHandler handler = this.fragment.presenter;
        if (handler != null) {
            ExploreFragment explore = handler.callback;
            if (!explore.viewPager.getActivityGloablLayoutDrawn()) {
                // Removing before posting keeps at most one refresh pending, so repeated layout
                // passes restart the 100 ms delay instead of queueing several.
                explore.handler.removeCallbacks(explore.refreshAction);
                explore.handler.postDelayed(explore.refreshAction, 100L);
            }
        }

    }
}
