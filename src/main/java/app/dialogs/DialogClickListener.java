package app.dialogs;

import android.content.DialogInterface;

import app.core.ScreenScanManager;

/**
 * Dialog button listener for ConfirmDialogFragment, chosen by actionId.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int actionId;
    public final ConfirmDialogFragment owner;

    public DialogClickListener(ConfirmDialogFragment confirmDialogFragment, int actionId) {
        this.actionId = actionId;
        this.owner = confirmDialogFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.actionId) {
            case 0:
                // Id 0 goes on with the scan flow of the ScreenScanManager that opened the dialog,
                // and only when it is set.
                ScreenScanManager screenScanManager = this.owner.imageLoader;
                if (screenScanManager != null) {
                    screenScanManager.onScanSaveIntroDialogShown();
                }
                return;
            default:
                ScreenScanManager screenScanManager2 = this.owner.imageLoader;
                return;
        }
    }
}
