/*
 * Long-press handler for adapter views that returns true for every item, so each long click counts
 * as handled and nothing else happens.
 */
package com.bravatix.fragments;

import android.view.View;
import android.widget.AdapterView;

public final class ConsumeLongClickListener implements AdapterView.OnItemLongClickListener {
    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        return true;
    }
}
