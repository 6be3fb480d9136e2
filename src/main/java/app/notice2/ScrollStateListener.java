/*
 * Calls updateFabVisibility with false while the user drags the list and with true in any other
 * scroll state. A fling that is still settling therefore already passes true.
 */
package app.notice2;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollStateListener extends RecyclerView.OnScrollListener {
    public final NoticeCardFragment fragment;

    public ScrollStateListener(NoticeCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        NoticeCardFragment f = fragment;
        if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
            f.updateFabVisibility(Boolean.TRUE);
        } else {
            f.updateFabVisibility(Boolean.FALSE);
        }
    }
}
