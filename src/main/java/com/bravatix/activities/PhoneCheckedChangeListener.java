/*
 * Keeps a Phone's visibility value in step with a checkable button on the add-contact screen.
 * Checking the button stores 1 on the phone and shows the visible-in-contact-card text, and
 * unchecking it stores 0 and shows the hidden text. The change is made only on the Phone object in
 * memory.
 */
package com.bravatix.activities;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravatix.R;
import com.bravatix.models.Phone;
import com.bravatix.utils.AppLogger;

public final class PhoneCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Used as the Context for string lookups, so it must not be null even though it is not
     * annotated.
     */
    public final AddContactV2 activity;

    @NonNull
    public final Phone phone;

    @NonNull
    public final TextView statusView;

    public PhoneCheckedChangeListener(AddContactV2 activity, @NonNull Phone phone, @NonNull TextView statusView) {
        this.activity = activity;
        this.phone = phone;
        this.statusView = statusView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        String logTag = AppLogger.TAG;

        Context context = activity;
        if(isChecked) {
            // 1 goes with the "visible" status text and 0 with the "hidden" text.
            phone.setVisibility(1);
            statusView.setText(context.getString(R.string.visible_in_contact_card));
        }
        else {
            phone.setVisibility(0);
            statusView.setText(context.getString(R.string.hidden_in_contact_card));
        }
    }
}
