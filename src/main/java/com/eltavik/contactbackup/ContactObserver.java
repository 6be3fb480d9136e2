/*
 * Watches raw contacts for changes once setContactObserver registers it with the content resolver.
 * notifyForDescendants is false, so only notifications for the RawContacts content URI itself
 * trigger it. onChange just passes to the base class.
 */
package com.eltavik.contactbackup;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.ContactsContract;

public class ContactObserver extends ContentObserver {

    private final String TAG = ContactObserver.class.getName();
    private Context mContext;

    public ContactObserver(Context context) {
        // new Handler() binds to the constructing thread's Looper, so the object must be built on
        // a thread that has one; onChange is delivered on that thread.
        super(new Handler());
        mContext = context;
    }

    public void setContactObserver() {
        ContentResolver mContentResolver = mContext.getContentResolver();
        mContentResolver.registerContentObserver(ContactsContract.RawContacts.CONTENT_URI, false, this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
    }

}
