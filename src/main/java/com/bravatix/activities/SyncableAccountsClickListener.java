/*
 * Click handler for SyncableAccountsActivity that changes the activity's fields directly. Mode 0
 * counts taps and, once the count reaches 5, marks an account as synced and refreshes the screen's
 * visibility. Any other mode toggles the header view and swaps the add-account button's end icon
 * to match.
 */
package com.bravatix.activities;

import android.view.View;

import com.bravatix.R;

public final class SyncableAccountsClickListener implements View.OnClickListener {

    public final int mode;
    public final SyncableAccountsActivity activity;

    public SyncableAccountsClickListener(SyncableAccountsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                // Each tap adds one. The check uses >= rather than ==, so every tap from the fifth
                // onward sets the flag and refreshes again; for example, a count of 4 becomes 5
                // and triggers.
                this.activity.selectedIndex++;
                if (this.activity.selectedIndex >= 5) {
                    this.activity.hasSyncedAccount = true;
                    this.activity.updateVisibility();
                }
                break;
            }
            default: {
                // Collapsing shows a right chevron and expanding shows a down arrow, so the icon
                // always matches the header's new state.
                if (this.activity.headerView.getVisibility() == View.VISIBLE) {
                    this.activity.headerView.setVisibility(View.GONE);
                    this.activity.addAccountButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.chevron_right_grey, 0);
                    return;
                }
                this.activity.headerView.setVisibility(View.VISIBLE);
                this.activity.addAccountButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_black_24dp, 0);
                break;
            }
        }
    }
}
