/*
 * Acts on the call history popup's items through the owner's activity. Refresh reloads the call
 * logs, and select none empties the selection, updates the save button and redraws the list. Help
 * shows an intro dialog with the caller label in its message.
 */
package com.bravatix.activities;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.bravatix.R;

import ui.DialogUtils;

public final class UnsavedCallLogMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    public final UnsavedCallLogMenuClickListener owner;

    public UnsavedCallLogMenuItemClickListener(UnsavedCallLogMenuClickListener unsavedCallLogMenuClickListener) {
        this.owner = unsavedCallLogMenuClickListener;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        UnsavedCallLogMenuClickListener unsavedCallLogMenuClickListener = this.owner;
        if (itemId == R.id.menu_refresh) {
            unsavedCallLogMenuClickListener.activity.reloadCallLogs(Boolean.TRUE);
        } else if (menuItem.getItemId() == R.id.menu_select_none) {
            UnsavedCallLogSelectionActivity unsavedCallLogSelectionActivity = unsavedCallLogMenuClickListener.activity;
            // The selection is cleared before updateSaveButton, so the button is updated against
            // an empty selection.
            unsavedCallLogSelectionActivity.selectedCallLogs.clear();
            unsavedCallLogSelectionActivity.updateSaveButton();
            // With a null adapter, only the selection and the save button change.
            if (unsavedCallLogSelectionActivity.adapter != null) {
                unsavedCallLogSelectionActivity.adapter.notifyDataSetChanged();
            }
        } else if (menuItem.getItemId() == R.id.menu_help) {
            UnsavedCallLogSelectionActivity unsavedCallLogSelectionActivity2 = unsavedCallLogMenuClickListener.activity;
            Context context = unsavedCallLogSelectionActivity2.mActivity;
            // callerLabel fills the format argument of call_history_intro_msg.
            DialogUtils.showAlertDialog(context, null, context.getString(R.string.call_history_intro_msg, unsavedCallLogSelectionActivity2.callerLabel), null);
        }
        // True for every item, matched or not, so each click counts as handled.
        return true;
    }
}
