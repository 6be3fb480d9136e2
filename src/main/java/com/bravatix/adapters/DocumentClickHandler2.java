package com.bravatix.adapters;

import android.view.View;
import android.widget.TextView;

/** Views of a detailed (debug) contact row: the stored fields of the contact, one text each. */
public final class DocumentClickHandler2 extends ContactViewHolder2 {
    public TextView dirtyView;
    public TextView hasNumberView;
    public TextView deletedView;
    public TextView primaryIrawIdView;
    public TextView privateIdView;
    public TextView readOnlyView;
    public TextView timeAddedView;
    public TextView timeModifiedView;
    public TextView creatorIdView;
    public TextView icontactIdView;
    public TextView rawContactCountView;

    public DocumentClickHandler2(View view) {
        super(view);
    }
}
