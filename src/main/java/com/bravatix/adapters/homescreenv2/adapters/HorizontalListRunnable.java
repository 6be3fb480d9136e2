/*
 * Wraps a call on a HorizontalListAdapter as a Runnable. Kind 0 calls updateRecentPinned and any
 * other kind calls deleteRecent, each with the stored position, which may be null since it is an
 * Integer.
 */
package com.bravatix.adapters.homescreenv2.adapters;

public final class HorizontalListRunnable implements Runnable {
    public final int kind;
    public final HorizontalListAdapter adapter;
    public final Integer position;

    public HorizontalListRunnable(HorizontalListAdapter horizontalListAdapter, Integer position, int kind) {
        this.kind = kind;
        this.adapter = horizontalListAdapter;
        this.position = position;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.adapter.updateRecentPinned(this.position);
                break;
            default:
                this.adapter.deleteRecent(this.position);
                break;
        }
    }
}
