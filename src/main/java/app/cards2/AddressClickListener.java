/*
 * Captures an address row's views, the chosen address and its list. A click hands all of them to
 * the fragment's static onAddressSelected handler, which does the actual work.
 */
package app.cards2;

import android.view.View;
import android.widget.TextView;

import com.bravatix.models.Address;

import java.util.ArrayList;

public final class AddressClickListener implements View.OnClickListener {

    public final ArrayList addresses;
    public final Address address;

    public final ContactInfoCardFragment fragment;

    public final TextView textView;

    public final View itemView;

    public AddressClickListener(View view, TextView textView, Address address, ArrayList arrayList, ContactInfoCardFragment contactInfoCardFragment) {
        this.fragment = contactInfoCardFragment;
        this.addresses = arrayList;
        this.address = address;
        this.textView = textView;
        this.itemView = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The clicked view argument is ignored, and the row view captured at construction is
        // passed instead.
        ContactInfoCardFragment.onAddressSelected(this.itemView, this.textView, this.address, this.addresses, this.fragment);
    }
}
