package com.bravatix.adapters;

import android.view.View;

import com.bravatix.models.IContact;

/** Row of a contact known from a plank (not from the local contacts), with that contact. */
public final class ContactRowHolder2 extends ContactBaseViewHolder {
    public IContact iContact;

    public ContactRowHolder2(View view) {
        super(view);
    }
}
