/*
 * Caches a row's TextView so StringListAdapter can reuse it.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.widget.TextView;

public final class TextViewHolder {
    public TextView textView;
}
