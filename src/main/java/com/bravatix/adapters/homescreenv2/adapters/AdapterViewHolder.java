/*
 * Base for the search list's row holders, so that the adapter binds every row through one
 * bind(position, pid) call.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AdapterViewHolder extends RecyclerView.ViewHolder {

    public AdapterViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(int position, long pid);
}
