/*
 * Holds one text note and can travel through a Parcel or Java serialization. Only the text takes
 * part in parcelling, equality and hashing, so lat is not carried over a Parcel.
 */
package com.bravatix.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * @class Note
 * This class represents the note content of any given ContactItem.
 */
@Keep
public class Note implements Parcelable, Serializable {

    Long lat = -1L;

    @Expose
    private String text;

    public String getNote() {
        return text;
    }

    public void setNote(String note) {
        this.text = note;
    }

    public Note(){
    }

    public Note(String note){
        this.text = note;
    }

    public static final Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {

        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Only text is written. The private Parcel constructor must read fields in this same
        // order.
        out.writeString(text);
    }

    private Note(Parcel in) {
        text = in.readString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("\n~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        builder.append("\nText : ").append(text).append("\n");
        builder.append("\n~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        // A null text hashes to 0. Because of trimming, texts that differ only in surrounding
        // whitespace share a hash, while equals still tells them apart.
        return text!=null?text.trim().hashCode():0;
    }

    @Override
    public boolean equals(Object o) {
        // self check
        if (this == o)
            return true;
        // null check
        if (o == null)
            return false;
        // type check and cast
        if (getClass() != o.getClass())
            return false;

        // The exact-class check above ensures the cast cannot fail, and two notes with null text
        // count as equal.
        Note tmp = (Note) o;
        //field comparison
        return text != null ? text.equals(tmp.text) : tmp.text == null;
    }
}
