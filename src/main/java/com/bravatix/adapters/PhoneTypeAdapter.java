package com.bravatix.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Rows of the phone type dialog: each type with its icon. iconIds runs parallel to types, so a
 * clicked position indexes both.
 */
public final class PhoneTypeAdapter extends ArrayAdapter<String> {
    public Context context;
    public String[] types;
    public int[] iconIds;

    public PhoneTypeAdapter(Context context, int resource, String[] types) {
        super(context, resource, types);
        this.context = context;
        this.types = types;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setCompoundDrawablePadding(padding);
        row.setText(types[position]);
        int icon = iconIds != null && position < iconIds.length ? iconIds[position] : 0;
        row.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        return row;
    }
}
