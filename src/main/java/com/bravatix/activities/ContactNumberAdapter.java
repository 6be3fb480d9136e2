package com.bravatix.activities;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.R;
import com.bravatix.models.ContactInfoWithNameAndNumber;
import com.bravatix.utils.AppUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Shows list of phone numbers
 * For selected numbers, checkbox will be checked
 * Otherwise, it will be unchecked
 * From list of contacts, number and name are obtained from ContactInfoWithNameAndNumber
 */

public final class ContactNumberAdapter extends RecyclerView.Adapter {
    public final List<ContactInfoWithNameAndNumber> contacts;
    /**
     * One flag per contact, indexed like contacts, and every number starts checked. The size is
     * fixed here, so the list must not grow later or higher positions throw.
     */
    public final boolean[] checkedStates;
    public final ActivityCallback clickListener;

    public ContactNumberAdapter(@NonNull List<ContactInfoWithNameAndNumber> contacts,
                                @NonNull ActivityCallback activityCallback) {
        this.contacts = contacts;
        this.clickListener = activityCallback;
        final int contactsCount = contacts.size();
        checkedStates = new boolean[contactsCount];
        Arrays.fill(checkedStates, true);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ContactViewHolder holder = (ContactViewHolder) viewHolder;
        ContactInfoWithNameAndNumber contactInfo = contacts.get(i);
        String number = contactInfo.getNumber();
        String name = contactInfo.getName();

        //If the name is not blank, show name as the title and number as the subtitle else
        //show only number as the title and hide the subtitle
        if(!AppUtils.isBlank(name)) {
            holder.titleView.setText(name);
            holder.subtitleView.setText(number);
            holder.subtitleView.setVisibility(View.VISIBLE);
        }
        else{
            holder.titleView.setText(number);
            holder.subtitleView.setVisibility(View.GONE);
        }
        // The checkbox is set on every bind because holders are reused across positions.
        holder.checkBox.setChecked(checkedStates[i]);

        // A new listener on each bind ties the click to this position and holder.
        holder.itemView.setOnClickListener(new CheckboxToggleListener(this,i,holder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = android.view.LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_contact, viewGroup, false);
        return new ContactViewHolder(view);
    }
}
