/*
 * Forwards a button click on a CheckboxConfirmDialogFragment's dialog to that fragment's
 * ActionCallback. The callback field is read at click time, so a callback set after the dialog is
 * built still receives the click. The where code picks the method: 1 and 3 call onNegative, while
 * 0, 2 and any other value call onPositive. With no callback set, the click does nothing.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class CallbackClickListener implements DialogInterface.OnClickListener {
    public final int where;
    public final CheckboxConfirmDialogFragment self;

    public CallbackClickListener(CheckboxConfirmDialogFragment fragment, int where) {
        this.where = where;
        this.self = fragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Codes 0 and 1 come from the two-button variant, 2 and 3 from the SMS variant and 4 from
        // the single OK button, so each case serves one button of CheckboxConfirmDialogFragment.
        switch (this.where) {
            case 0:
                ActionCallback onPositive = this.self.callback;
                if (onPositive != null) {
                    onPositive.onPositive();
                    return;
                }
                return;
            case 1:
                ActionCallback onNegative = this.self.callback;
                if (onNegative != null) {
                    onNegative.onNegative();
                    return;
                }
                return;
            case 2:
                ActionCallback onPositive2 = this.self.callback;
                if (onPositive2 != null) {
                    onPositive2.onPositive();
                    return;
                }
                return;
            case 3:
                ActionCallback onNegative2 = this.self.callback;
                if (onNegative2 != null) {
                    onNegative2.onNegative();
                    return;
                }
                return;
            default:
                ActionCallback onPositive3 = this.self.callback;
                if (onPositive3 != null) {
                    onPositive3.onPositive();
                    return;
                }
                return;
        }
    }
}
