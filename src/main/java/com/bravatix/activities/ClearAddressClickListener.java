/*
 * Clears every street, city, zip and state field of one Address when clicked, then asks the
 * AddContactV2 activity to redraw the address view and recompute address visibility against the
 * submit view.
 */
package com.bravatix.activities;

import android.view.View;

import com.bravatix.models.Address;
import com.bravatix.utils.AppLogger;

public final class ClearAddressClickListener implements View.OnClickListener {
    public final AddContactV2 addContactActivity;
    public final View streetView;
    public final Address address;
    public final View submitView;
    public final boolean clearZip;

    public ClearAddressClickListener(AddContactV2 addContactActivity, Address address, View streetView, boolean clearZip, View submitView) {
        this.addContactActivity = addContactActivity;
        this.address = address;
        this.streetView = streetView;
        this.clearZip = clearZip;
        this.submitView = submitView;
    }

    @Override
    public final void onClick(View v) {
        String tag = AppLogger.TAG;
        // The Address is changed in place, so every holder of the same object sees the cleared
        // fields. Clearing comes before the rebind so that the redrawn view shows empty values.
        Address address = this.address;
        address.setStreet1(null);
        address.setStreet2(null);
        address.setCity(null);
        address.setZip(null);
        address.setState(null);
        int defaultMode = AddContactV2.DEFAULT_MODE;
        this.addContactActivity.bindAddressView(this.streetView, address, clearZip);
        AddContactV2.updateAddressVisibility(this.addContactActivity, address, submitView);
    }
}
