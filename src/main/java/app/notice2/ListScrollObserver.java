/*
 * Watches an adapter's data changes and reacts only to insertions at position 0, where it brings
 * the fragment's list back to the top. Every other callback just defers to the base observer.
 */
package app.notice2;

import androidx.recyclerview.widget.RecyclerView;

public final class ListScrollObserver extends RecyclerView.AdapterDataObserver {
    public final NoticeCardFragment fragment;

    public ListScrollObserver(NoticeCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        super.onChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        super.onItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        super.onItemRangeChanged(positionStart, itemCount, payload);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        // Inserts further down, for example at positionStart 5, leave the scroll position alone.
        // When this fires, fragment.recyclerView must hold a layout manager, because its result is
        // used without a null check.
        if (positionStart == 0) {
            // Scroll to the top when items are inserted at the start
            fragment.recyclerView.getLayoutManager().scrollToPosition(0);
        }
        super.onItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        super.onItemRangeMoved(fromPosition, toPosition, itemCount);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    public void onStateRestorationPolicyChanged() {
        super.onStateRestorationPolicyChanged();
    }
}
