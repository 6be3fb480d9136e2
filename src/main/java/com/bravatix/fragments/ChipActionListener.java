package com.bravatix.fragments;

import android.view.View;

import com.bravatix.models.ContactSearchResults;

/**
 * The close icon of a picked contact's chip in the contact picker (kind 3): the chip leaves the
 * chip row and the contact leaves the selection.
 */
public final class ChipActionListener implements View.OnClickListener {
    public final int kind;
    public final ContactsPickerFragment fragment;
    public final ContactSearchResults results;

    public ChipActionListener(int kind, ContactsPickerFragment fragment, ContactSearchResults results) {
        this.kind = kind;
        this.fragment = fragment;
        this.results = results;
    }

    @Override
    public void onClick(View chip) {
        switch (kind) {
            case 3:
                fragment.chipGroup.removeView(chip);
                fragment.removeResult(results, fragment.chipGroup.getChildCount());
                break;
            default:
                break;
        }
    }
}
