/*
 * Keeps CardDragDecoration's touchAnchorY aligned with the list content by subtracting each
 * vertical scroll delta from it.
 */
package com.bravatix.utils;

import androidx.recyclerview.widget.RecyclerView;

public final class ReorderScrollListener extends RecyclerView.OnScrollListener {
    public final CardDragDecoration owner;

    public ReorderScrollListener(CardDragDecoration owner) {
        super();
        this.owner = owner;
    }

    @Override public final void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        owner.touchAnchorY -= dy;
    }
}
