/*
 * Keeps one contact field's visibility flag and its status label in step with a switch. The mode
 * chooses which model type the item is cast to. A checked switch stores visibility 1 and shows
 * label_private, and an unchecked one stores 0 and shows label_public. For example, turning on an
 * Address switch sets the address to 1 and the label to the private text.
 */
package com.bravatix.activities;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.bravatix.R;
import com.bravatix.models.Address;
import com.bravatix.models.Email;
import com.bravatix.models.Event;
import com.bravatix.models.Social;
import com.bravatix.models.Website;

/**
 * Single reusable listener for the visibility switches of the contact fields
 * in AddContactV2 (Address, Social, Email, Event, Website tabs).
 * <p>Sets the visibility flag on the item from the checked state and
 * updates the status text to match.</p>
 */
public final class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final AddContactV2 owner;
    /**
     * The type must match the mode: 0 Address, 1 Social, 2 Email, 3 Event, and any other value
     * Website. A mismatch throws ClassCastException on the first toggle.
     */
    public final Object item;       // Address | Social | Email | Event | Website
    /**
     * Overwritten on every toggle. Before the first toggle, its text is whatever the caller set.
     */
    public final TextView statusText;

    public VisibilityToggleListener(AddContactV2 owner, Object item, TextView statusText, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.item = item;
        this.statusText = statusText;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fields are copied to locals. event holds the item whatever its type, not only an Event.
        final TextView status = statusText;
        final Object event = item;
        final AddContactV2 owner = this.owner;

        switch (mode) {
            case 0: // Address
            {
                final int DEFAULT_MODE = AddContactV2.DEFAULT_MODE;
                // Checked means private: true stores 1 with label_private, and false stores 0 with
                // label_public.
                if (isChecked) {
                    ((Address)event).setVisibility(1);
                    status.setText(owner.getString(R.string.label_private));
                } else {
                    ((Address)event).setVisibility(0);
                    status.setText(owner.getString(R.string.label_public));
                }
                break;
            }
            case 1: // Social
            {
                final int DEFAULT_MODE = AddContactV2.DEFAULT_MODE;
                // Same mapping for a Social entry: checked gives 1 and private, unchecked gives 0
                // and public.
                if (isChecked) {
                    ((Social)event).setVisibility(1);
                    status.setText(owner.getString(R.string.label_private));
                } else {
                    ((Social)event).setVisibility(0);
                    status.setText(owner.getString(R.string.label_public));
                }
                break;
            }
            case 2: // Email
            {
                final int DEFAULT_MODE = AddContactV2.DEFAULT_MODE;
                // Same mapping for an Email entry: checked gives 1 and private, unchecked gives 0
                // and public.
                if (isChecked) {
                    ((Email)event).setVisibility(1);
                    status.setText(owner.getString(R.string.label_private));
                } else {
                    ((Email)event).setVisibility(0);
                    status.setText(owner.getString(R.string.label_public));
                }
                break;
            }
            case 3: // Event
            {
                final int DEFAULT_MODE = AddContactV2.DEFAULT_MODE;
                // Same mapping for an Event entry: checked gives 1 and private, unchecked gives 0
                // and public.
                if (isChecked) {
                    ((Event)event).setVisibility(1);
                    status.setText(owner.getString(R.string.label_private));
                } else {
                    ((Event)event).setVisibility(0);
                    status.setText(owner.getString(R.string.label_public));
                }
                break;
            }
            default: // Website
            {
                final int DEFAULT_MODE = AddContactV2.DEFAULT_MODE;
                // Every mode above 3 lands here, so the item is treated as a Website whatever mode
                // value was passed.
                if (isChecked) {
                    ((Website)event).setVisibility(1);
                    status.setText(owner.getString(R.string.label_private));
                } else {
                    ((Website)event).setVisibility(0);
                    status.setText(owner.getString(R.string.label_public));
                }
                break;
            }
        }
    }
}
