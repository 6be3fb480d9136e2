package refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * State of a list that loads its pages itself: ready while no page has arrived (the adapter's
 * progress row shows), then false (later pages show the footer spinner). Readers and writers
 * lock on the guard.
 */
public final class RefreshGuard {
    public final SwipeRefreshLayout.OnRefreshListener onRefresh;
    public boolean ready = true;
    /**
     * Set while a reload from the first page is on its way, so scrolling does not ask for more.
     */
    public boolean pendingUrgentRequest = false;

    public RefreshGuard(SwipeRefreshLayout.OnRefreshListener onRefresh) {
        this.onRefresh = onRefresh;
    }
}
