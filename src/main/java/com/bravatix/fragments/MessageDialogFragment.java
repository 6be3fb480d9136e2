/*
 * Uses TextInputDialog's dialog unchanged and, once started, shows a three-line input field and
 * renames the positive button to save when that button exists.
 */
package com.bravatix.fragments;

import android.app.Dialog;
import android.os.Bundle;

import app.dialogs.TextInputDialog;

import com.bravatix.R;

public class MessageDialogFragment extends TextInputDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Show three lines of input.
        inputField.setLines(3);
        if (null != positiveButton) {
            positiveButton.setText(getString(R.string.button_save));
        }
    }
}
