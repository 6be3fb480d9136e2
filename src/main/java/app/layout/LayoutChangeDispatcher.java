package app.layout;

import android.view.View;

import app.sections.SectionFragment;
import app.sections.SectionScrollListener;

/**
 * Kind 2: after a layout of the section list its last row may be visible without any scroll, so
 * the next page is asked for as SectionScrollListener does on scroll.
 */
public final class LayoutChangeDispatcher implements View.OnLayoutChangeListener {
    public final SectionFragment fragment;
    public final int kind;

    public LayoutChangeDispatcher(SectionFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        new SectionScrollListener(fragment).onScrolled(fragment.recyclerView.getRecyclerView(), 0, 0);
    }
}
