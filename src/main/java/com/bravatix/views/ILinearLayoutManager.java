package com.bravatix.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The app's linear layout manager for its section lists. */
public class ILinearLayoutManager extends LinearLayoutManager {
    public ILinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
