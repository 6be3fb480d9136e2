/*
 * Holds a raw contact id that is fixed by the constructor, since no setter exists, and returned by
 * getRawContactId.
 */
package com.bravatix.models;

/**
 * Model class to hold RawContact row details.
 */
public class IntouchRawContact {

    private long mContactId;
    private long mContactIdExtra;
    private long mId;
    private long mRawContactId;

    public IntouchRawContact(long rawContactId) {
        this.mRawContactId = rawContactId;
    }

    public long getRawContactId() {
        return mRawContactId;
    }
}
