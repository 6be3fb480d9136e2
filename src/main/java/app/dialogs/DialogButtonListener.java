/*
 * Passes a ConfirmDialogFragment2 button click to its activityRef as onButtonClick(index, state).
 * Where 0 gives index 0, and any other value gives index 1.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int where;
    public final ConfirmDialogFragment2 self;

    public DialogButtonListener(ConfirmDialogFragment2 fragment, int where) {
        this.where = where;
        this.self = fragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.where) {
            case 0:
                ConfirmDialogFragment2 fragment = this.self;
                // activityRef must be set before any click because it is used without a check;
                // state is read at click time.
                fragment.activityRef.onButtonClick(0, fragment.state);
                return;
            default:
                ConfirmDialogFragment2 fragment2 = this.self;
                fragment2.activityRef.onButtonClick(1, fragment2.state);
                return;
        }
    }
}
