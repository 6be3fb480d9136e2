package com.bravatix.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatix.R;
import com.bravatix.models.SidePaneItem;

/**
 * Views of one side-pane row (layout side_pane_item), with the item and list position it shows.
 * rowType is the header type of a header row and {@link SidePaneItem#HEADER_TAGS} for a list
 * (tag) row; the options button carries this holder as its tag.
 */
public final class SidePaneViewHolder {
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView countView;
    public final TextView createLabelView;
    public final ImageView optionsView;

    public SidePaneItem item;
    public int position;
    public int rowType;

    public SidePaneViewHolder(View row) {
        iconView = (ImageView) row.findViewById(R.id.side_pane_icon);
        titleView = (TextView) row.findViewById(R.id.side_pane_title);
        countView = (TextView) row.findViewById(R.id.side_pane_count);
        createLabelView = (TextView) row.findViewById(R.id.create_label_text_view);
        optionsView = (ImageView) row.findViewById(R.id.panel_options);
    }
}
