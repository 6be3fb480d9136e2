package com.bravatix.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The owner object of a raw contact, as the server sends it; nothing reads its parts yet, so it
 * carries none through a parcel.
 */
public class Owner implements Parcelable {

    public Owner() {
    }

    protected Owner(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<Owner> CREATOR = new Creator<Owner>() {
        @Override
        public Owner createFromParcel(Parcel in) {
            return new Owner(in);
        }

        @Override
        public Owner[] newArray(int size) {
            return new Owner[size];
        }
    };
}
