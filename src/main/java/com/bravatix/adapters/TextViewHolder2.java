/*
 * Cached in a row's tag, so SplitNameArrayAdapter skips findViewById when it reuses the row.
 */
package com.bravatix.adapters;

import android.widget.TextView;

public final class TextViewHolder2 {

    public TextView textView;
}
