package com.bravatix.activities;

/**
 * Receives the option a field's spinner settled on (a label, a type or a country).
 */
public interface StringSelectionListener {
    void onSelected(String option);
}
