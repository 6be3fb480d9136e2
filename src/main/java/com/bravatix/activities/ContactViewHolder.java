package com.bravatix.activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.R;

/**
 * Row holding a contact's name, number and a selection checkbox
 */
public final class ContactViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView subtitleView;
    public final AppCompatCheckBox checkBox;

    /**
     * Initialize UI components
     *
     * @param view row view
     */
    public ContactViewHolder(View view) {
        super(view);
        this.titleView = view.findViewById(R.id.text_contact_name);
        this.subtitleView = view.findViewById(R.id.text_contact_number);
        this.checkBox = view.findViewById(R.id.checkbox_select_number);
    }
}
