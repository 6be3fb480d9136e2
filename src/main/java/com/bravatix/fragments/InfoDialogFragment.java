/*
 * Adjusts the InputDialogFragment dialog: it sets the title, sets the inherited message only on
 * AlertDialog instances, and on start shows a three-line input and relabels the OK button as save
 * when that button exists.
 */
package com.bravatix.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.dialogs.InputDialogFragment;

import com.bravatix.R;

public class InfoDialogFragment extends InputDialogFragment {

    /**
     * Read only in onCreateDialog, so it must be set before the dialog is created.
     */
    public String title;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(title);
        if (message != null && dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).setMessage(message);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Show three lines of input.
        inputField.setLines(3);

        // Set positive button name.
        if (okButton != null) {
            okButton.setText(getString(R.string.button_save));
        }
    }
}
