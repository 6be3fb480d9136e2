/*
 * Handles clicks in a ConnectionSharingDialog according to where. Codes 0 and 1 move the
 * sharing-mode radio group to the other mode, but only when the opposite mode is currently
 * checked. Code 2 dismisses the dialog if one exists. Any other value sends an analytics event and
 * commits pendingIndex as the shared identity and the pager's page.
 */
package app.dialogs;

import android.view.View;

import analytics.AnalyticsHelper;

public final class ConnectionSettingsClickListener implements View.OnClickListener {
    public final int where;
    public final ConnectionSharingDialog self;

    public ConnectionSettingsClickListener(ConnectionSharingDialog dialog, int where) {
        this.where = where;
        this.self = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.where) {
            case 0:
                // Acts only when the search mode is checked; checking basicModeButton then moves
                // the group's selection to it.
                if (this.self.sharingModeGroup.getCheckedRadioButtonId() == this.self.searchModeButton.getId()) {
                    this.self.basicModeButton.setChecked(true);
                    return;
                }
                return;
            case 1:
                if (this.self.sharingModeGroup.getCheckedRadioButtonId() == this.self.basicModeButton.getId()) {
                    this.self.searchModeButton.setChecked(true);
                    return;
                }
                return;
            case 2:
                if (this.self.getDialog() != null) {
                    this.self.getDialog().dismiss();
                    return;
                }
                return;
            default:
                ConnectionSharingDialog dialog = this.self;
                AnalyticsHelper.sendEvent("manage_connection_dialog", "changing_profile_sharing", null, null);
                // The identity is shared before selectedIndex and the pager move to the page shown.
                dialog.updateSharedIdentity(dialog.pendingIndex);
                // Example: with pendingIndex 2, identity 2 is shared, selectedIndex becomes 2 and
                // the pager shows item 2.
                int i = dialog.selectedIndex = dialog.pendingIndex;
                dialog.identityPager.setCurrentItem(i);
                return;
        }
    }
}
