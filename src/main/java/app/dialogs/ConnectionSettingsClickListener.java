package app.dialogs;

import android.view.View;

import analytics.AnalyticsHelper;

/**
 * Codes 0 and 1 check the first or second option, 2 closes the dialog, and anything else moves to
 * targetPage.
 */
public final class ConnectionSettingsClickListener implements View.OnClickListener {
    public final int where;
    public final ConnectionSharingDialog self;

    public ConnectionSettingsClickListener(ConnectionSharingDialog dialog, int i) {
        this.where = i;
        this.self = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.where) {
            case 0:
                // Switches to the first option only when the second is checked; otherwise the tap
                // does nothing.
                if (this.self.radioGroup.getCheckedRadioButtonId() == this.self.secondOptionButton.getId()) {
                    this.self.firstOptionButton.setChecked(true);
                    return;
                }
                return;
            case 1:
                if (this.self.radioGroup.getCheckedRadioButtonId() == this.self.firstOptionButton.getId()) {
                    this.self.secondOptionButton.setChecked(true);
                    return;
                }
                return;
            case 2:
                ConnectionSharingDialogCompanion companion = ConnectionSharingDialog.Companion;
                // getDialog is null when the fragment is not showing a dialog, so the click is
                // then ignored.
                if (this.self.getDialog() != null) {
                    this.self.getDialog().dismiss();
                    return;
                }
                return;
            default:
                ConnectionSharingDialog dialog = this.self;
                AnalyticsHelper.sendEvent("manage_connection_dialog", "changing_profile_sharing", null, null);
                // Selection is updated before currentPage and the pager change to targetPage.
                dialog.updateSelection(dialog.targetPage);
                int i = dialog.currentPage = dialog.targetPage;
                dialog.viewPager.setCurrentItem(i);
                return;
        }
    }
}
