package com.bravatix.activities;

import android.app.Dialog;
import android.view.View;

/**
 * This class is used the implement the functionality for the clicking using the view
 * and we have used the Dialog object so that dialog can be dismissed
 */
public final class DismissDialogListener implements View.OnClickListener {

    /**
     * The kind value does not change behavior; every kind only dismisses the dialog.
     */
    public final Dialog dialog;
    public final int kind;

    /**
     * Instantiates a new dismiss dialog listener.
     */
    public DismissDialogListener(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Both branches are identical, so any kind closes the dialog.
        switch (kind) {
            case 0:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
