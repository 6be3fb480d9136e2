package app.pager;

import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.bravatix.views.SectionPinner;

/**
 * Helper scroll listener to pin the proper section row to the top.
 */
public final class SectionPinnerScrollListener implements AbsListView.OnScrollListener {
    public final SectionPinner sectionPinner;

    public SectionPinnerScrollListener(SectionPinner sectionPinner) {
        this.sectionPinner = sectionPinner;
    }

    /**
     * Forwards the event to the pinner's own scroll listener before doing anything else, so that
     * listener is called even when there is no adapter or no visible row.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        AbsListView.OnScrollListener sl = sectionPinner.scrollListener;
        if (sl != null) sl.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        ListAdapter adapter = sectionPinner.getAdapter();
        if (adapter == null) return;  // no ListAdapter available
        if (visibleItemCount == 0) return;  // Nothing to do when no items visible

        // determine if currently visible item is a section header, update PinnedHeader accordingly
        int nextHeaderPosition; // keep track of next header to properly bound currently pinned one
        // Only the type of the first visible row decides which branch runs. A header flush with
        // the top padding hides the pin; otherwise the pin is bounded by that header.
        int visViewType = adapter.getItemViewType(firstVisibleItem);
        if (SectionPinner.isPinnableType(adapter, visViewType)) {
            // pinnable type found at first visible item, make visibility decision based on top edge distance
            if (sectionPinner.getChildAt(0).getTop() == sectionPinner.getPaddingTop()) {
                // prevent pinned header from overlapping visible header - let pinned header disappear
                sectionPinner.hidePinned();
            } else {
                // first header after the top
                nextHeaderPosition = firstVisibleItem;
                sectionPinner.updatePinned(firstVisibleItem, nextHeaderPosition, visibleItemCount);
            }

        } else {
            // search for the first pinnable header above the first visible position, update PinnedHeader accordingly
            ListAdapter currentAdapter = sectionPinner.getAdapter();
            // -1 means no pinnable row was found at or above the first visible row, and the pin is
            // hidden.
            nextHeaderPosition = -1;
            // Guards the backward search against a first visible index at or past the adapter's
            // count; the pin is then hidden.
            if (firstVisibleItem < currentAdapter.getCount()) {
                // Walks back to position 0; the nearest pinnable row at or above the first visible
                // row becomes the pinned one.
                for (int position = firstVisibleItem; position >= 0; position--) {
                    if (SectionPinner.isPinnableType(currentAdapter, currentAdapter.getItemViewType(position))) {
                        nextHeaderPosition = position;
                        break;
                    }
                }
            }
            if (nextHeaderPosition > -1) {
                // The argument order differs from the branch above: the header position comes
                // first and the first visible row second.
                sectionPinner.updatePinned(nextHeaderPosition, firstVisibleItem, visibleItemCount);

            } else {
                sectionPinner.hidePinned();
            }

        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        AbsListView.OnScrollListener sl = sectionPinner.scrollListener;
        if (sl != null) sl.onScrollStateChanged(view, scrollState);
    }

}
