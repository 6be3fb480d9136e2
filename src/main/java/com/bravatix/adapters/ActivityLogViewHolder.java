/*
 * Holds a log row's root view, its title and subtitle text views and its checkbox. All four fields
 * start null, and the adapter that creates the holder fills them right after construction.
 */
package com.bravatix.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ActivityLogViewHolder extends RecyclerView.ViewHolder {

    public TextView subtitleView;
    public View rowView;
    public TextView titleView;
    public CheckBox checkBox;

    public ActivityLogViewHolder(View viewHolder) {
        super(viewHolder);
    }
}
