package com.bravatix.activities;

/**
 * Receives one string result, such as the date picked in DatePickerFragment.
 */
public interface StringResultListener {
    void onResult(String result);
}
