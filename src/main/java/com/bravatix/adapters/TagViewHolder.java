/*
 * Holds the title, icon and click container of a tag row. TagListAdapter sets these fields after
 * construction, so they are null until then.
 */
package com.bravatix.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TagViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public ImageView iconView;
    public LinearLayout clickContainer;

    public TagViewHolder(View itemView) {
        super(itemView);
    }
}
