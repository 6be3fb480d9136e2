package com.bravatix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.callbacks.ActionClickListener;

import java.util.ArrayList;

/**
 * Shows one string per row. When a selection listener is given, each row reports its click through
 * ActionClickListener.
 */
public final class OptionListAdapter extends ArrayAdapter<String> {

    /** Told which row was picked. */
    public interface SelectionListener {
        void onSelected(int position);
    }

    public final SelectionListener selectionListener;

    public OptionListAdapter(
            Context context, ArrayList<String> items, SelectionListener listener) {
        super(context, 0, items);
        selectionListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.option_list_row, parent, false);
        }
        String item = getItem(position);
        // Lookup view for data population
        TextView text = (TextView) v.findViewById(R.id.option_list_text);
        v.setClickable(true);
        // Populate the data into the template view using the data object
        text.setText(item);
        if (selectionListener != null) {
            // The listener captures this bind's position, so each recycled view gets a new one.
            v.setOnClickListener(new ActionClickListener(this, position, 7));
        }
        else {
            // Cleared here so a recycled view does not keep a click listener from an earlier bind.
            v.setOnClickListener(null);
        }
        // Return the completed view to render on screen
        return v;
    }
}
