package com.bravatix.fragments;

/**
 * Told by the picker when the selection reaches its maximum.
 */
public interface ContactsPickerListener {
    void onMaxSelectionReached();
}
