/*
 * Caches a row's TextView in the view tag so StringListAdapter skips findViewById on reuse.
 */
package com.bravatix.adapters;

import android.widget.TextView;

public final class TextViewHolder {
    public TextView textView;
}
