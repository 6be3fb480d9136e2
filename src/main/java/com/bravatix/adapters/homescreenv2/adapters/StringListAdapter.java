/*
 * Shows strings in a single-text-view row layout, drawn from its own items list, which starts as a
 * copy of the constructor's list. The count, item, position and view methods all read items.
 * insertItem and setItems change only items, not the list handed to the ArrayAdapter superclass.
 * ArrayAdapter's insert is routed to insertItem, and each change calls notifyDataSetChanged.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravatix.R;

import java.util.ArrayList;
import java.util.List;

public final class StringListAdapter extends ArrayAdapter<String> {
    public final Context context;
    public ArrayList<String> items;

    public StringListAdapter(Activity activity, List<String> list) {
        super(activity, R.layout.grid_simple_list_item_1, list);
        // items is a separate copy, so later changes to the caller's list do not show here.
        this.items = new ArrayList<>();
        this.items.addAll(list);
        this.context = activity;
    }

    /**
     * index must lie in 0..size, and when items is null only 0 is valid.
     */
    public void insertItem(int index, String item) {
        if (this.items != null) {
            this.items.add(index, item);
        } else {
            ArrayList<String> arrayList = new ArrayList<>();
            this.items = arrayList;
            arrayList.add(index, item);
        }
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<String> arrayList) {
        // Keeps the given list itself, not a copy. A null list makes getCount return 0.
        this.items = arrayList;
        notifyDataSetChanged();
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public int getCount() {
        ArrayList<String> arrayList = this.items;
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public String getItem(int position) {
        ArrayList<String> arrayList = this.items;
        // Positions at or past the end give null rather than throwing.
        if (arrayList != null && position < arrayList.size()) {
            return this.items.get(position);
        }
        return null;
    }

    @Override // android.widget.ArrayAdapter
    public int getPosition(String item) {
        // Unlike getCount and getItem, this has no null check, so items must be set.
        return this.items.indexOf(item);
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public int getViewTypeCount() {
        return 1;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public View getView(int position, View view, ViewGroup viewGroup) {
        TextViewHolder textViewHolder;
        String item = null;
        if (this.items != null && position < this.items.size()) {
            item = this.items.get(position);
        }
        // A recycled row already holds its TextViewHolder in its tag, so findViewById runs only
        // when a row is first inflated. An out-of-range position sets null text.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.grid_simple_list_item_1, viewGroup, false);
            textViewHolder = new TextViewHolder();
            textViewHolder.textView = (TextView) view.findViewById(R.id.text1);
            view.setTag(textViewHolder);
        } else {
            textViewHolder = (TextViewHolder) view.getTag();
        }
        textViewHolder.textView.setText(item);
        return view;
    }

    @Override // android.widget.ArrayAdapter
    public void insert(String item, int index) {
        insertItem(index, item);
    }
}
