/*
 * Lists contacts with an optional section header in a RecyclerView, backed by a raw list in which
 * a String entry marks a header. The constructor opens a Lucene DirectoryReader through
 * SearchIndex for the activity and keeps it in a public field. Item ids are the positions
 * themselves. On recycling, the holder's avatar is told it was recycled and then its cancel is
 * called.
 */
package com.bravatix.adapters;

import android.view.LayoutInflater;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.R;
import com.bravatix.views.BaseBravaTixAvatarImageView;

import app.search.SearchIndex;

import java.util.ArrayList;

import org.apache.lucene.index.DirectoryReader;

public final class SectionedListAdapter extends RecyclerView.Adapter {

    /**
     * Opened in the constructor; the adapter never closes it.
     */
    public DirectoryReader directoryReader = null;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;


    public ArrayList items;
    public final Activity activity;
    public final View.OnClickListener clickListener;
    public final View.OnClickListener longClickListener;

    public SectionedListAdapter(
            Activity activity,
            ArrayList items,
            View.OnClickListener clickListener,
            View.OnClickListener longClickListener) {

        this.activity = activity;
        this.items = items;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;

        this.directoryReader = SearchIndex.openReader(activity);
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so no item keeps an id of its own when the list shifts.
        return (long)position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ContactViewHolder holder = (ContactViewHolder)viewHolder;

        holder.bind(i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        SectionedViewHolder holder;

        // Header rows inflate the section header layout as holder kind 1; every other view type
        // inflates the item layout as kind 0.
        if(viewType == TYPE_HEADER){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contact_section_header, viewGroup, false);
            holder = new SectionedViewHolder(this, view, 1);
        } else{
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contact_list_item, viewGroup, false);
            holder = new SectionedViewHolder(this, view, 0);
        }

        return holder;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return items == null ? 0 : items.size();
    }


    @Override
    public int getItemViewType(int i) {
        // Only position 0 can be a header. A String there gives TYPE_HEADER, while Strings further
        // down still report TYPE_ITEM; for example, ["A", c1, "B", c2] yields types 0, 1, 1, 1.
        if (i == 0 && items.get(i) instanceof String) {
            return TYPE_HEADER;
        }

        return TYPE_ITEM;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        ContactViewHolder holder = (ContactViewHolder)viewHolder;

        super.onViewRecycled(holder);
        // updateRecycledState runs before cancel, both after the base class has handled the
        // holder.
        if (holder != null && holder.avatarView != null) {
            (holder).avatarView.updateRecycledState();

            holder.avatarView.cancel();
        }
    }
}
