/*
 * Gaining focus changes nothing here; only losing it hides the cursor and the keyboard.
 */
package com.bravatix.fragments;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import ui.DialogUtils;

/**
 * Hides the cursor and the keyboard when the field loses focus.
 */
public final class EditTextFocusListener implements View.OnFocusChangeListener {
    public final EditText editText;
    public final Fragment fragment;

    public EditTextFocusListener(EditText editText, Fragment fragment) {
        this.editText = editText;
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            editText.setCursorVisible(false);
            // requireContext throws if the fragment is no longer attached when focus is lost.
            DialogUtils.hideKeyboard(fragment.requireContext());
        }
    }
}
