/*
 * Dialog listener that, on any button, requests the stored permissions with the stored request
 * code. It uses the fragment when one was given and otherwise uses ActivityCompat on the activity,
 * so the result arrives at whichever of the two made the request.
 */
package com.bravatix.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

public final class PermissionClickListener implements DialogInterface.OnClickListener {

    public final Fragment fragment;
    public final String[] permissions;
    public final int requestCode;
    public final Activity activity;

    public PermissionClickListener(Fragment fragment, String[] permissions, int requestCode, Activity activity) {
        this.fragment = fragment;
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Fragment fragment = this.fragment;
        String[] contactPermissions = this.permissions;
        int requestCode = this.requestCode;
        if (fragment != null) {
            fragment.requestPermissions(contactPermissions, requestCode);
        } else {
            // This branch relies on activity being non-null whenever fragment is null.
            ActivityCompat.requestPermissions(activity, contactPermissions, requestCode);
        }
    }
}
