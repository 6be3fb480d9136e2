/*
 * Row holder with no views of its own, for rows that show only their layout.
 */
package com.bravatix.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View view) {
        super(view);
    }
}
