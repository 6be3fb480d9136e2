package com.bravatix.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.bravatix.models.Name;

/**
 * Writes what is typed in one of AddContactV2's fields into the contact: 0 prefix, 1 given name,
 * 2 middle name, 3 family name, 4 suffix, 5 name for display (split into
 * the name's parts), 6 context, 7 about me. Every edit
 * marks the form as changed.
 */
public final class AddContactTextWatcher implements TextWatcher {
    public final int field;
    public final AddContactV2 activity;

    public AddContactTextWatcher(AddContactV2 activity, int field) {
        this.activity = activity;
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.iContact == null) {
            return;
        }
        String text = s == null ? null : s.toString();
        Name name = activity.iContact.getName();
        switch (field) {
            case 0:
                name.setPrefix(text);
                break;
            case 1:
                name.setGivenName(text);
                break;
            case 2:
                name.setMiddleName(text);
                break;
            case 3:
                name.setFamilyName(text);
                break;
            case 4:
                name.setSuffix(text);
                break;
            case 5:
                name.fromSpaceDelimited(text);
                name.setNameForDisplay(text);
                break;
            case 6:
                activity.iContact.setContext(text);
                break;
            default:
                activity.iContact.setAbout_me(text);
                break;
        }
        activity.hasUnsavedChanges = true;
    }
}
