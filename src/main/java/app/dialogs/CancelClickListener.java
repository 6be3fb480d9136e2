/*
 * Handles the share dialog's negative button: it logs a cancel_tap analytics event carrying the
 * input text's length, then dismisses the dialog.
 */
package app.dialogs;

import android.content.DialogInterface;

import analytics.AnalyticsHelper;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final ShareDialogFragment owner;

    public CancelClickListener(ShareDialogFragment shareDialogFragment) {
        this.owner = shareDialogFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        ShareDialogFragment shareDialogFragment = this.owner;
        // The event is skipped when the field returns no text object, but the dialog is dismissed
        // in every case.
        if (shareDialogFragment.inputField.getText() != null) {
            String text = shareDialogFragment.inputField.getText().toString();
            AnalyticsHelper analyticsHelper = shareDialogFragment.analytics;
            Long length = (long) text.length();
            analyticsHelper.getClass();
            AnalyticsHelper.sendEvent("card_share_dialog", "cancel_tap", length, null);
        }
        dialogInterface.dismiss();
    }
}
