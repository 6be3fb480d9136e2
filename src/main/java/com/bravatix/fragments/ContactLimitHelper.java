package com.bravatix.fragments;

import android.content.Context;

import com.eltavik.helperclasses.AccountDataStore;
import com.eltavik.helperclasses.ContactsInfoRetriever;

/**
 * The user's contact limit against the number of contacts the app manages, for the upgrade
 * warning of the contacts and search screens.
 */
public final class ContactLimitHelper {
    public final ContactsInfoRetriever contactsInfoRetriever;
    public final AccountDataStore tertiary;

    public ContactLimitHelper(Context context) {
        this.contactsInfoRetriever = new ContactsInfoRetriever(context);
        this.tertiary = AccountDataStore.instance;
    }

    /** The stored limit; when none is stored yet there is no limit to warn about (10000). */
    public int getAllowedContactsCount() {
        int limit = tertiary == null ? -1 : tertiary.getMaxCountLimit();
        return limit > 0 ? limit : 10000;
    }

    public int getTotalManagedContactsCount2() {
        return contactsInfoRetriever.getTotalManagedContactsCount();
    }
}
