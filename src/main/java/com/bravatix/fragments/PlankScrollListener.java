/*
 * Hides the soft keyboard when the user starts dragging ContactsListFragment2's list.
 */
package com.bravatix.fragments;

import androidx.recyclerview.widget.RecyclerView;

import ui.DialogUtils;

public final class PlankScrollListener extends RecyclerView.OnScrollListener {

    public final ContactsListFragment2 fragment;

    public PlankScrollListener(ContactsListFragment2 contactsListFragment2) {
        this.fragment = contactsListFragment2;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
        super.onScrollStateChanged(recyclerView, i);
        ContactsListFragment2 contactsListFragment2 = this.fragment;
        // State 1 is RecyclerView's dragging state, so the keyboard hides on a touch drag but not
        // on settling or idle. Errors from hiding are printed and ignored, so scrolling is
        // unaffected.
        if (i == 1) {
            try {
                DialogUtils.hideKeyboard(contactsListFragment2.mActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
