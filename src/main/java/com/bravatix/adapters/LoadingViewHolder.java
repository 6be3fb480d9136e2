package com.bravatix.adapters;

import android.widget.ProgressBar;
import android.widget.TextView;

/** Views of a plank row that loads more results. */
public final class LoadingViewHolder {
    public TextView mainText;
    public TextView subText;
    public ProgressBar progressBar;
}
