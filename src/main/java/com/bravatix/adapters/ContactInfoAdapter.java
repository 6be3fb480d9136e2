package com.bravatix.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.HashSet;

import app.cards2.CallbackAdapter;

/**
 * The values a contact-info field can still take, for the add-field list of PlankContainerLayout:
 * one row per (kind key, value) pair of the maps in items, without the kinds in selectedTags.
 */
public class ContactInfoAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<HashMap<String, String>> items;
    public ArrayList<Pair<String, String>> filteredItems;
    /** Kinds already shown on the screen; they are not offered again. */
    public HashSet<String> selectedTags;
    public View.OnClickListener itemClickListener;
    /** The screen's listener (its target is the PlankContainerLayout). */
    public CallbackAdapter addClickListener;

    public ContactInfoAdapter(Context context, int resource, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;
        this.filteredItems = new ArrayList<>();
    }

    public void buildItems() {
        filteredItems.clear();
        for (HashMap<String, String> map : items) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (selectedTags == null || !selectedTags.contains(entry.getKey())) {
                    filteredItems.add(new Pair<>(entry.getKey(), entry.getValue()));
                }
            }
        }
    }

    public Pair<String, String> pairAt(int position) {
        return filteredItems.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        buildItems();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Object getItem(int position) {
        return pairAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        Pair<String, String> pair = pairAt(position);
        row.setText(pair.second);
        row.setTag(pair.first);
        return row;
    }
}
