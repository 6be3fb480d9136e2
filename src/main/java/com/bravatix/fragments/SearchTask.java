package com.bravatix.fragments;

import com.bravatix.models.IContact;

/**
 * Search steps of ContactSearchFragment2 posted to its thread: 0 shows the contacts found on the
 * device (section 0), 1 puts the cursor at the end of the search text, 2 searches the selected
 * contact's space (first page).
 */
public final class SearchTask implements Runnable {
    public final ContactSearchFragment2 fragment;
    public final int kind;

    public SearchTask(ContactSearchFragment2 fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                fragment.refreshResults(0, false);
                break;
            case 1:
                fragment.searchInput.setSelection(fragment.searchInput.getText().length());
                break;
            default: {
                IContact selected = fragment.selectedContact;
                if (selected != null) {
                    fragment.searchInSpace(0, selected.getUser_iuid(), fragment.getQueryText());
                }
            }
        }
    }
}
