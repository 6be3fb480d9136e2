/*
 * Handles the share dialog's positive button: it logs a share_tap event carrying the input text's
 * length, then calls sendShare, which ignores blank text.
 */
package app.dialogs;

import android.content.DialogInterface;

import analytics.AnalyticsHelper;

public final class ShareClickListener implements DialogInterface.OnClickListener {
    public final ShareDialogFragment owner;

    public ShareClickListener(ShareDialogFragment shareDialogFragment) {
        this.owner = shareDialogFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        ShareDialogFragment shareDialogFragment = this.owner;
        // Only the analytics event depends on a text object being present; sendShare runs every
        // time and reads the field again itself.
        if (shareDialogFragment.inputField.getText() != null) {
            String text = shareDialogFragment.inputField.getText().toString();
            AnalyticsHelper analyticsHelper = shareDialogFragment.analytics;
            Long length = (long) text.length();
            analyticsHelper.getClass();
            AnalyticsHelper.sendEvent("card_share_dialog", "share_tap", length, null);
        }
        ShareDialogFragment.sendShare(shareDialogFragment);
    }
}
