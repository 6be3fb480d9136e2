/*
 * Implements TextWatcher with three empty callbacks, so attaching it to a text field makes edits
 * trigger nothing.
 */
package com.bravatix.activities;

import android.text.Editable;
import android.text.TextWatcher;

public final class EmptyTextWatcher implements TextWatcher {

    // TextWatcher
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // empty
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // empty
    }

    @Override
    public void afterTextChanged(Editable s) {
        // empty
    }

}
