/*
 * Handles the two buttons of an InAppDialog. Kind 0 reports a positive click and any other kind
 * reports a negative click to the optional ConfirmationListener, and the dialog is dismissed
 * either way.
 */
package app.dialogs;

import android.view.View;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final ConfirmationListener listener;
    public final InAppDialog dialog;

    public DialogButtonClickListener(ConfirmationListener confirmationListener, InAppDialog inAppDialog, int kind) {
        this.kind = kind;
        this.listener = confirmationListener;
        this.dialog = inAppDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ConfirmationListener confirmationListener = this.listener;
                // The listener may be null, in which case the click only dismisses the dialog.
                if (confirmationListener != null) {
                    confirmationListener.onPositiveBtnClicked();
                }
                // Dismissal comes after the callback, so the listener runs while the dialog is
                // still showing.
                this.dialog.dismissDialog();
                return;
            default:
                ConfirmationListener confirmationListener2 = this.listener;
                if (confirmationListener2 != null) {
                    confirmationListener2.onNegativeBtnClicked();
                }
                this.dialog.dismissDialog();
                return;
        }
    }
}
