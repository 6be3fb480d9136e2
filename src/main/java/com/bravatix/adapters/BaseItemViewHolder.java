/*
 * Common base for the payment list row holders, each of which fills its views from an adapter
 * position in bind.
 */
package com.bravatix.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {
    public BaseItemViewHolder(View itemView) {
        super(itemView);
    }
    public abstract void bind(int position);
}
