package com.bravatix.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.R;
import com.bravatix.views.BaseBravaTixAvatarImageView;

/**
 * A row of the dialer's search results (SectionedListAdapter): avatar, name and number. A header
 * row has only the title; its avatar and number are null.
 */
public class ContactViewHolder extends RecyclerView.ViewHolder {

    public final SectionedListAdapter adapter;
    public final TextView titleView;
    public final TextView subtitleView;
    public final BaseBravaTixAvatarImageView avatarView;

    public ContactViewHolder(SectionedListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.titleView = view.findViewById(R.id.contact_result_name);
        this.subtitleView = view.findViewById(R.id.contact_result_number);
        this.avatarView = view.findViewById(R.id.contact_result_avatar);
    }

    /** Shows the item at that position of the adapter's list. */
    public void bind(int position) {
    }
}
