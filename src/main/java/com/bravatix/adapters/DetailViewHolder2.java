package com.bravatix.adapters;

import android.view.View;
import android.widget.TextView;

/** Detailed (debug) contact row: the stored fields of the contact, one text each. */
public final class DetailViewHolder2 extends ContactBaseViewHolder {
    public TextView dirtyView;
    public TextView hasNumberView;
    public TextView deletedView;
    public TextView primaryRawIdView;
    public TextView contactIdView;
    public TextView readOnlyView;
    public TextView timeAddedView;
    public TextView timeModifiedView;
    public TextView ownerIdView;
    public TextView iContactIdView;
    public TextView rawContactCountView;

    public DetailViewHolder2(View view) {
        super(view);
    }
}
