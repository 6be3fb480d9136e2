package com.bravatix.fragments;

import android.app.Dialog;
import android.os.Bundle;

import app.dialogs.InputDialogFragment;

import com.bravatix.R;

/**
 * Input dialog with a three-line field and a Save button.
 */
public class InfoDialogFragment extends InputDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Show three lines of input.
        inputField.setLines(3);

        // Set positive button name.
        if (okButton != null) {
            // Set in onStart, after the base dialog has created its buttons.
            okButton.setText(getString(R.string.button_save));
        }
    }
}
