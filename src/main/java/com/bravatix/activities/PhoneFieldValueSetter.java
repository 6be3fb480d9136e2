/*
 * Writes a string chosen from a selection list onto a Phone: type 0 stores it as the label, and
 * any other type stores it as the phone type.
 */
package com.bravatix.activities;

import com.bravatix.models.Phone;
import com.bravatix.utils.AppLogger;

public final class PhoneFieldValueSetter implements StringSelectionListener {
    public final int type;
    public final Phone phone;

    public PhoneFieldValueSetter(Phone phone, int type) {
        this.type = type;
        this.phone = phone;
    }

    @Override
    public final void onSelected(String value) {
        Phone phone = this.phone;
        switch (this.type) {
            case 0:
                phone.setLabel(value);
                return;
            // Every non-zero type, negatives included, ends here.
            default:
                String tag = AppLogger.TAG;
                phone.setPhoneType(value);
                return;
        }
    }
}
