/*
 * Reuses CardProfileAdapter's profile binding for a list of contact groups, then hides each row's
 * action button.
 */
package com.bravatix.adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class ListItemAdapter extends CardProfileAdapter {

    public ListItemAdapter(Context context, ArrayList contactsGroupArrayList) {
        super(context, contactsGroupArrayList);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes that every holder the base adapter creates is a CardProfileViewHolder.
        CardProfileViewHolder cardProfileViewHolder = (CardProfileViewHolder) holder;
        bindProfile(cardProfileViewHolder, position);
    }

    @Override
    public void bindProfile(CardProfileViewHolder holder, int position) {
        super.bindProfile(holder, position);
        // Runs after the base binding, so the hidden state overrides whatever visibility the base
        // set.
        holder.actionButton.setVisibility(View.GONE);
    }
}
