package com.bravatix.adapters;

import android.widget.TextView;

/**
 * Holds the name and company text views of one row.
 */
public final class RowViewHolder {
    public TextView nameView;
    public TextView companyView;
}
