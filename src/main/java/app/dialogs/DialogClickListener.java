package app.dialogs;

import android.content.DialogInterface;

import app.core.ScreenScanManager;
import scan.ScanSaveHandler;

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
                // Id 0 passes the confirmation to the scan-save listener, and only when an
                // imageLoader is set.
                ScreenScanManager screenScanManager = this.owner.imageLoader;
                if (screenScanManager != null) {
                    ((ScanSaveHandler) screenScanManager.listener).onConfirm();
                }
                return;
            default:
                ScreenScanManager screenScanManager2 = this.owner.imageLoader;
                return;
        }
    }
}
