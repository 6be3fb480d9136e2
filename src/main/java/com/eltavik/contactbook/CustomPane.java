package com.eltavik.contactbook;

import android.content.Context;
import android.util.AttributeSet;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

/** The contact list's sliding side pane (the list beside its filter pane). */
public class CustomPane extends SlidingPaneLayout {

    public CustomPane(Context context) {
        super(context);
    }

    public CustomPane(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPane(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
