/*
 * Backs a spinner-style list with its own copy of the strings, inflating one row layout and
 * reusing rows through a TextViewHolder tag. The superclass gets the list, but the count, item,
 * position and view lookups all read the items copy. insert is routed to insertItem, which adds to
 * that copy and notifies observers.
 */
package com.bravatix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravatix.R;

import java.util.ArrayList;
import java.util.List;

public final class StringListAdapter extends ArrayAdapter {
    public final Context context;
    public ArrayList<String> items;

    public StringListAdapter(Context context, List<String> list) {
        // getView inflates its own layout, so the -1 resource id is not used there.
        super(context, -1, list);
        this.items = new ArrayList<>();
        // A copy, so later changes to the caller's list don't appear here, and insertions here
        // don't reach it.
        this.items.addAll(list);
        this.context = context;
    }

    /**
     * index must lie from 0 to the current size, or add throws. When items is null a new list is
     * made, where only index 0 fits.
     */
    public final void insertItem(int index, String item) {
        ArrayList arrayList = this.items;
        if (arrayList != null) {
            arrayList.add(index, item);
        } else {
            ArrayList arrayList2 = new ArrayList();
            this.items = arrayList2;
            arrayList2.add(index, item);
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        ArrayList<String> list = this.items;
        return (list == null) ? 0 : list.size();
    }

    @Override
    public final Object getItem(int position) {
        ArrayList<String> list = this.items;
        if (list == null) {
            return null;
        }
        return (String) list.get(position);
    }

    @Override
    public final int getPosition(Object item) {
        String str = (String) item;
        // Returns -1 when the string is absent; matching uses equals, so case counts.
        return this.items.indexOf(str);
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        String text = null;
        ArrayList<String> list = this.items;
        if (list == null) {
            text = null;
        } else {
            text = (String) list.get(position);
        }

        TextViewHolder textViewHolder;
        // Inflates a row only when there is no view to reuse; a reused row brings its holder from
        // the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.custom_spinner_item_for_validation_options, viewGroup, false);
            textViewHolder = new TextViewHolder();
            textViewHolder.textView = (TextView) view.findViewById(R.id.spinnerText);
            view.setTag(textViewHolder);
        } else {
            textViewHolder = (TextViewHolder) view.getTag();
        }
        // With a null list, text is null and the text is cleared.
        textViewHolder.textView.setText(text);
        return view;
    }

    @Override
    public final void insert(Object item, int i) {
        insertItem(i, (String) item);
    }
}
