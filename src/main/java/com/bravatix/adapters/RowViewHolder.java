package com.bravatix.adapters;

import android.widget.TextView;

/**
 * Holds the heading and subheading text views of one extra-information row.
 */
public final class RowViewHolder {
    public TextView mainText;
    public TextView subText;
}
