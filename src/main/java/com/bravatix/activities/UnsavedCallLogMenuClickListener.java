/*
 * Opens the call history popup menu on click and hands item choices to an
 * UnsavedCallLogMenuItemClickListener, which keeps this listener as its owner and reaches the
 * activity through it.
 */
package com.bravatix.activities;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.bravatix.R;

public final class UnsavedCallLogMenuClickListener implements View.OnClickListener {
    public final UnsavedCallLogSelectionActivity activity;

    @Override
    public void onClick(View view) {
        // A new menu is built on every click, anchored to the clicked view.
        PopupMenu popupMenu = new PopupMenu(this.activity.mActivity, view);
        popupMenu.inflate(R.menu.menu_popup_call_history);
        popupMenu.setOnMenuItemClickListener(new UnsavedCallLogMenuItemClickListener(this));
        popupMenu.show();
    }

    public UnsavedCallLogMenuClickListener(UnsavedCallLogSelectionActivity unsavedCallLogSelectionActivity) {
        this.activity = unsavedCallLogSelectionActivity;
    }
}
