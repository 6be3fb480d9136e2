package com.bravatix.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with no behaviour, for places that need a watcher but ignore text changes.
 */
public final class EmptyTextWatcher implements TextWatcher {

    // TextWatcher
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // empty
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // empty
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // empty
    }

}
