package com.bravatix.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * ArrayAdapter of a list split into titled sections; title names the field the sections are
 * built from (none: no sections).
 */
public abstract class BaseTitledAdapter extends ArrayAdapter {
    public final Context context;
    public String title;

    public BaseTitledAdapter(Context context, int resId, List items) {
        super(context, resId, items);
        this.context = context;
    }
}
