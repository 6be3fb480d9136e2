package com.bravatix.interfaces;

import com.bravatix.models.IContact;

/**
 * The screen that shows one contact to its cards: the cards read the contact from it and report
 * whether they changed it.
 */
public interface ContactHolder {

    IContact getIContact();

    void hasIContactDataChanged(boolean changed);
}
