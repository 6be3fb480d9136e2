/*
 * Holds the title, subtitle and detail text views of one document row. It has no bind of its own,
 * so the owning adapter sets the text.
 */
package com.bravatix.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.R;

public final class DetailViewHolder extends RecyclerView.ViewHolder {
    public final DocumentAdapter adapter;
    public final TextView detailView;
    public final TextView subtitleView;
    public final TextView titleView;

    public DetailViewHolder(DocumentAdapter documentAdapter, View view) {
        super(view);
        this.adapter = documentAdapter;
        this.titleView = (TextView) view.findViewById(R.id.tv_row_document_title);
        this.subtitleView = (TextView) view.findViewById(R.id.tv_row_document_subtitle);
        this.detailView = (TextView) view.findViewById(R.id.tv_row_document_detail);
    }
}
