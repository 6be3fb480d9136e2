/*
 * Routes a click on a contact to one of two adapter handlers, chosen by the int given at
 * construction. 0 goes to the connection click handler and any other value goes to the
 * shared-contact-info handler; each receives the contact and the clicked view.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.view.View;

import com.bravatix.models.IContact;

public final class ContactClickListener implements View.OnClickListener {
    public final int position;
    public final ActivityLogAdapter adapter;
    public final IContact contact;

    public ContactClickListener(ActivityLogAdapter activityLogAdapter, IContact iContact, int position) {
        this.position = position;
        this.adapter = activityLogAdapter;
        this.contact = iContact;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.position) {
            case 0:
                ActivityLogAdapter.invokeSetConnectionClick(this.adapter, this.contact, view);
                break;
            default:
                ActivityLogAdapter.invokeSetSharedContactInfoClick(this.adapter, this.contact, view);
                break;
        }
    }
}
