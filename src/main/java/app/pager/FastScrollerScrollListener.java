package app.pager;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.views.RecyclerViewFastScroller;

/**
 * Passes scroll events of a recycler view on to its fast scroller.
 */
public final class FastScrollerScrollListener extends RecyclerView.OnScrollListener {

    public final RecyclerViewFastScroller scroller;

    public FastScrollerScrollListener(RecyclerViewFastScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // dx and dy are not passed on; the scroller is only told that a scroll happened.
        this.scroller.onRecyclerScrolled();
    }
}
