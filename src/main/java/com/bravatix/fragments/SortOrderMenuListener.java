/*
 * Handles the toolbar item with id 46 by toggling the contact list's sort order between 0 and 1.
 * The new order is saved to preferences first. Only after it is saved does the fragment's
 * sortOrder change, the list reload and the item's icon and stored title update. Clicks on any
 * other item return false so they are left for other handlers.
 */
package com.bravatix.fragments;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.bravatix.R;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import ui.DialogUtils;

public final class SortOrderMenuListener implements Toolbar.OnMenuItemClickListener
{
    public final MenuItem sortItem;
    public final ContactListFragment owner;

    public SortOrderMenuListener(ContactListFragment fragment, MenuItem sortItem)
    {
        this.owner = fragment;
        this.sortItem = sortItem;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item)
    {
        if (item.getItemId() != 46)
            return false;

        ContactListFragment f = owner;

        final int intCurSortOrder = f.sortOrder;
        // A current value of 1 becomes 0, and any other value becomes 1.
        final int intNewSortOrder = intCurSortOrder == 1 ? 0 : 1;

        boolean saved = false;
        try {
            if (intNewSortOrder >= 0 && intNewSortOrder <= 1) {
                //- save to sharedpref
                f.sortPreferences.putInt(intNewSortOrder, "com.bravatix.preferences.display_options_order_function");
                saved = true;
            } else {
                AppLogger.error("Failed to save. sortOder out of limit 0 & 1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.reportException(null, null, "Failed to save sort order");
        }

        // If saving fails, an error is shown and true is still returned. The old order stays in
        // memory and on screen, matching what is stored.
        if (!saved) {
            AppLogger.error("Failed to save sort order locally.");
            DialogUtils.showMessage(f.mActivity, 1, f.getString(R.string.error_sort_order_prefs_save_failed));
            return true;
        }

        f.sortOrder = intNewSortOrder;
        f.reloadContactList(false, true);

        // Order 1 shows the descending icon and order 0 the ascending one. The title goes to the
        // stored sortItem, which may be a different item from the one clicked.
        item.setIcon(f.sortOrder == 1 ? R.drawable.ic_sort_order_desc: R.drawable.ic_sort_order_asc);
        if(f.sortOrder ==0){
            this.sortItem.setTitle(f.getString(R.string.sort_order_asc_label));
        }
        else{
            this.sortItem.setTitle(f.getString(R.string.sort_order_desc_label));
        }


        return true;
    }
}
