package com.fenvarix;

import android.content.Context;
import android.widget.TextView;

import net.BravaTix.R;

/**
 * A list header row showing a title and a count, filled from a String[]{title, count}.
 */
public class TextPairRow extends BaseViewHolder {
    public TextView titleView;
    public TextView countView;

    public TextPairRow(Context context, int id, CardClickListener listener) {
        super(context, id, R.layout.plank_text_pair_row, listener);
    }

    @Override
    public void bindViews() {
        titleView = mView.findViewById(R.id.text_pair_title);
        countView = mView.findViewById(R.id.text_pair_count);
    }

    @Override
    public void resetViews() {
        titleView.setText(null);
        countView.setText(null);
    }

    @Override
    public void fillData(Object... data) {
        for (Object item : data) {
            if (item instanceof String[]) {
                String[] pair = (String[]) item;
                titleView.setText(pair[0]);
                countView.setText(pair[1]);
            }
        }
    }
}
