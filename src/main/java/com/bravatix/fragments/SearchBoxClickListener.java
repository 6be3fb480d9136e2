/*
 * Click handler for the contacts picker's search box. Mode 0 clears the typed text, and any other
 * mode opens the add-contact dialog with the typed text as the name.
 */
package com.bravatix.fragments;

import android.view.View;

import com.bravatix.utils.AppUtils;

import app.support.CommonUtils;

public final class SearchBoxClickListener implements View.OnClickListener {
    public final int clickMode;
    public final ContactsPickerFragment owner;

    public SearchBoxClickListener(ContactsPickerFragment owner, int clickMode) {
        this.clickMode = clickMode;
        this.owner     = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (clickMode) {
            case 0: {
                owner.searchInput.setText(null);
                break;
            }
            default: {
                ContactsPickerFragment fragment = owner;
                String name = fragment.searchInput.getText().toString();
                // Null and empty text are both passed on as null, never as an empty string.
                if (AppUtils.isNullOrEmpty(name)) {
                    name = null;
                }
                // The contact chosen in the dialog comes back through ContactSelectionListener,
                // which selects it in this picker's search adapter.
                CommonUtils.showAddContactDialog(fragment.getChildFragmentManager(), fragment.options.getTitleString(), name, new ContactSelectionListener(fragment));
                break;
            }
        }
    }
}
