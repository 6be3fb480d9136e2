package com.bravatix.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Row of ContactListAdapter that binds itself to a list position. */
public abstract class BaseViewHolder2 extends RecyclerView.ViewHolder {

    public BaseViewHolder2(View itemView) {
        super(itemView);
    }

    public abstract void bind(int position);
}
