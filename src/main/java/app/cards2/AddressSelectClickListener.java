/*
 * Handles a tap on an address when the card sits in a NextGenContactDetailsView. It records which
 * address was picked in the fragment's bundle, makes the row and its text unclickable, and opens
 * an app chooser for the address's coordinates.
 */
package app.cards2;

import android.view.View;
import android.widget.TextView;

import com.bravatix.models.Address;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;

import java.util.ArrayList;

public final class AddressSelectClickListener implements View.OnClickListener {

    public final ArrayList addresses;
    public final Address address;

    public final ContactInfoCardFragment fragment;

    public final View itemView;

    public final TextView textView;

    public AddressSelectClickListener(View view, TextView textView, Address address, ArrayList arrayList, ContactInfoCardFragment contactInfoCardFragment) {
        this.fragment = contactInfoCardFragment;
        this.addresses = arrayList;
        this.address = address;
        this.itemView = view;
        this.textView = textView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ContactInfoCardFragment contactInfoCardFragment = this.fragment;
        if (contactInfoCardFragment.getActivity() instanceof NextGenContactDetailsView) {
            // Stores the address's position in the shared list. indexOf gives -1 if the address is
            // not in that list.
            contactInfoCardFragment.getBundle().putInt("InfoCardFragmentV2:address_selected", this.addresses.indexOf(this.address));
            // Both the row and its text view stop reacting to taps until something makes them
            // clickable again.
            this.itemView.setClickable(false);
            this.textView.setClickable(false);
            // A missing coordinate string becomes empty rather than null before it reaches
            // showAppChooser.
            String latLongString = this.address.getLatLongString() != null ? this.address.getLatLongString() : "";
            contactInfoCardFragment.showAppChooser(latLongString);
        }
    }
}
