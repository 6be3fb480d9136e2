/*
 * Gives recycler rows one hook, bindPosition, that each subclass fills from its adapter's data.
 */
package com.bravatix.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BindableViewHolder extends RecyclerView.ViewHolder {

    public abstract void bindPosition(int position);

    public BindableViewHolder(View itemView) {
        super(itemView);
    }
}
