/*
 * A ContactViewHolder3 with an extra row view and text view. Both fields start null for the code
 * that creates the holder to fill.
 */
package com.bravatix.adapters;

import android.view.View;
import android.widget.TextView;

public final class ItemViewHolder extends ContactViewHolder3 {

    public View rowView;
    public TextView textView;

    public ItemViewHolder(View view) {
        super(view);
    }
}
