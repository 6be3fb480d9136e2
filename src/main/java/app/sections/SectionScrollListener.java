/*
 * Drives paging for a fragment that has exactly one section. On each scroll it checks whether the
 * end of the loaded items is on screen. If so, and no fetch is pending, the section is not
 * complete and its paged source reports more data, it calls loadFirstSection. Lists with other
 * section counts never page from here.
 */
package app.sections;

import androidx.recyclerview.widget.RecyclerView;

import app.cardlist.CardFeed;
import app.sources.LoadMoreItem;
import app.sources.PagedSource;

import com.bravatix.utils.AppLogger;

public final class SectionScrollListener extends RecyclerView.OnScrollListener {

    public final SectionFragment fragment;

    public SectionScrollListener(final SectionFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        if (fragment.sections.size() == 1) {
            final int visibleItemCount = fragment.layoutManager.getChildCount();
            final int totalItemCount = fragment.layoutManager.getItemCount();
            final int pastVisibleItems = fragment.layoutManager.findFirstVisibleItemPosition();
            CardFeed currentSection = fragment.sections.get(0);
            final LoadMoreItem footer = currentSection.footer;
            final boolean hasMoreData;
            if (footer instanceof PagedSource) {
                PagedSource underlying = (PagedSource) footer;
                hasMoreData = underlying.hasMoreData();
            } else {
                hasMoreData = false;
            }
            // An empty pendingPositions stops a second request from starting while one is still
            // loading. Non-paged sources count as having no more data.
            if (fragment.pendingPositions.size() == 0
                    && !currentSection.complete && hasMoreData) {
                // Example: with 10 visible children, the first one at position 45 and 55 items in
                // total, 10 + 45 >= 55, so the end is reached. A negative first-visible position
                // is excluded. The last test needs the total item count to be at least the
                // section's count minus 3.
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0 && totalItemCount >= fragment.sections.get(0).getItemCount() - 3) {
                    SectionFragment.loadFirstSection(fragment);
                }
            }

        } else {
            String log = AppLogger.TAG;
        }
    }

}
