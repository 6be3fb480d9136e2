/*
 * An ArrayAdapter over its own copy of the given names, held in items instead of ArrayAdapter's
 * internal list. getCount, getItem, getPosition and insert are overridden to use that copy. When
 * splitEnabled is true, row 0 shows a fixed string resource and every other row shows only the
 * text before the first whitespace.
 */
package com.bravatix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public final class SplitNameArrayAdapter extends ArrayAdapter<String> {

    public boolean splitEnabled = false;
    public final Context context;
    public ArrayList<String> items;

    public SplitNameArrayAdapter(Context context,
                                 List<String> asList,
                                 boolean enableSplit) {
        super(context, -1, asList);
        // Because this is a copy, later changes to asList do not show here, and insert adds only
        // to the copy.
        items = new ArrayList<>();
        items.addAll(asList);
        this.context = context;
        splitEnabled = enableSplit;
    }

    @Override
    public int getCount() {
        // A null items list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public int getPosition(String item) {
        // Matches by equals and returns -1 when the name is absent.
        return items.indexOf(item);
    }

    @Override
    public void insert(String object, int index) {
        if (items != null) {
            // The index must be between 0 and size, or ArrayList.add throws
            // IndexOutOfBoundsException.
            items.add(index, object);
        } else {
            items = new ArrayList<>();
            items.add(index, object);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Every position uses the same row layout.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String name = items == null ? null : items.get(position);

        TextViewHolder2 holder;
        // The holder is created and stored as the view's tag on the first inflate and read back on
        // reuse, so each view is looked up only once.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.split_name_spinner_row, parent, false);
            holder = new TextViewHolder2();
            holder.textView = convertView.findViewById(R.id.split_name_spinner_text);
            convertView.setTag(holder);
        } else {
            holder = (TextViewHolder2) convertView.getTag();
        }

        if (splitEnabled) {
            // With splitting on, row 0 never shows its own name.
            if (position == 0) {
                holder.textView.setText(context.getString(R.string.split_name_country_auto));
            } else {
                // Splits on single whitespace characters, so "Alpha Beta" shows "Alpha". A name
                // that starts with whitespace has an empty first part and shows blank.
                holder.textView.setText(name.split("\\s")[0]);
            }
        } else {
            holder.textView.setText(name);
        }
        return convertView;
    }

}
