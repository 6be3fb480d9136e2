/*
 * A row that shows an info icon tinted grey. Each bind loads and tints the drawable again and puts
 * a ClickDispatcher holding the adapter on the whole row.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.callbacks.ClickDispatcher;

import com.bravatix.R;
import com.bravatix.utils.AppUtils;

public final class IconViewHolder extends AdapterViewHolder {

    public final SearchResultsAdapter adapter;

    public final ImageView icon;

    public IconViewHolder(SearchResultsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.icon = itemView.findViewById(R.id.image);
    }

    @Override
    public final void bind(int position, long pid) {
        Drawable drawable = ContextCompat.getDrawable(adapter.activity, R.drawable.ic_info_24dp);
        // The tint colour is resolved through ContextCompat from the adapter's activity on every
        // bind.
        AppUtils.tintDrawable(drawable, ContextCompat.getColor(adapter.activity, R.color.grey800));
        icon.setImageDrawable(drawable);
        View root = itemView;
        if(root != null){
            // A fresh listener is attached on every bind and replaces whatever the recycled view
            // held before.
            root.setOnClickListener(new ClickDispatcher(adapter, 23));
        }
    }
}
