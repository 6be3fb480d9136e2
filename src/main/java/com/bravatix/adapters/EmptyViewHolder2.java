package com.bravatix.adapters;

import android.view.View;

/** Header row of ContactListAdapter; its plank is filled once, when the row is created. */
public final class EmptyViewHolder2 extends BaseViewHolder2 {

    public EmptyViewHolder2(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(int position) {
    }
}
