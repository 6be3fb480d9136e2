package com.bravatix.adapters;

import android.content.Context;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;

/**
 * A contact list read from a cursor whose rows can be picked in multi-select mode; selectedIds
 * holds the uids of the picked contacts.
 */
public abstract class ContactAdapter extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder> {

    public HashSet<String> selectedIds = new HashSet<>();

    public ContactAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }
}
