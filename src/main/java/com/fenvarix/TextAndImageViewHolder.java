/*
 * Row holder with one text and one icon, filled according to the types of the arguments passed to
 * fillData, whose row taps go to the shared card listener.
 */
package com.fenvarix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class TextAndImageViewHolder extends BaseViewHolder {
    public View rootView;
    public TextView textView;
    public ImageView imageView;

    @Override
    public final void bindViews() {
        this.rootView = this.mView.findViewById(R.id.root_view);
        this.textView = (TextView)this.mView.findViewById(R.id.add_contact_plank_text);
        this.imageView = (ImageView)this.mView.findViewById(R.id.folder_add_icon);
        // A tap on the row goes to the card's listener (the list section's onItemClick).
        this.rootView.setOnClickListener(v -> {
            // The field is read at click time because the base constructor assigns it only after
            // bindViews() returns.
            if (mOnViewClickListener != null) {
                mOnViewClickListener.onViewClick(this, v);
            }
        });
    }

    @Override
    public final void fillData(Object... array) {
        try {
            for (int index = 0; index < array.length; ++index) {
                Object item = array[index];
                // Each String replaces the text and each Integer the image resource, so
                // fillData("A", icon, "B") shows "B"; other types are skipped.
                if (item instanceof String) {
                    this.textView.setText((String)item);
                } else if (item instanceof Integer) {
                    this.imageView.setImageResource((Integer)item);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is cleared, so a cached view keeps its old text and icon until fillData runs.
     */
    @Override
    public final void resetViews() {
    }

    public TextAndImageViewHolder(Context context, int id, int resourceId, int theme, int container, boolean useCache, CardClickListener cardClickListener, ViewGroup root) {
        super(context, id, resourceId, theme, container, useCache, cardClickListener, root);
    }
}
