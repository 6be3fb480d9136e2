package com.bravatix.models;

import android.net.Uri;

/** A gallery image: its file as a Uri and its rotation in degrees (MediaStore ORIENTATION). */
public class Image {
    public final Uri mUri;
    public final int mOrientation;

    public Image(Uri uri, int orientation) {
        this.mUri = uri;
        this.mOrientation = orientation;
    }
}
