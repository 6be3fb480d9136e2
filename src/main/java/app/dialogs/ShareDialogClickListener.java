/*
 * Logs taps inside the share dialog under the card_share_dialog category, with actionId picking
 * the event: 0 for the pick contact button, 1 for the input box, and any other value for the clear
 * button.
 */
package app.dialogs;

import android.view.View;

import analytics.AnalyticsHelper;

public final class ShareDialogClickListener implements View.OnClickListener {
    public final int actionId;
    public final ShareDialogFragment owner;

    public ShareDialogClickListener(ShareDialogFragment shareDialogFragment, int actionId) {
        this.actionId = actionId;
        this.owner = shareDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ShareDialogFragment shareDialogFragment = this.owner;
        switch (this.actionId) {
            case 0:
                AnalyticsHelper analyticsHelper = shareDialogFragment.analytics;
                analyticsHelper.getClass();
                // These events carry no value, while the share and cancel taps send the text
                // length.
                AnalyticsHelper.sendEvent("card_share_dialog", "pick_contact_tap", null, null);
                return;
            case 1:
                AnalyticsHelper analyticsHelper2 = shareDialogFragment.analytics;
                analyticsHelper2.getClass();
                AnalyticsHelper.sendEvent("card_share_dialog", "input_box_tap", null, null);
                return;
            default:
                // The clear button also empties the input after logging, by setting its text to
                // null.
                AnalyticsHelper analyticsHelper3 = shareDialogFragment.analytics;
                analyticsHelper3.getClass();
                AnalyticsHelper.sendEvent("card_share_dialog", "input_box_cancel_tap", null, null);
                shareDialogFragment.inputField.setText((CharSequence)null);
                return;
        }
    }
}
