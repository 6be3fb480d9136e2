/*
 * The constructor used fixes a mode. The two-argument form (mode 0) requests
 * AppUtils2.CONTACT_PERMISSIONS with request code 192, through the fragment if present and
 * otherwise through the activity. The activity-only form (mode 1) leaves the fragment null and
 * hands the request to AppUtils2.requestCameraPermission.
 */
package com.bravatix.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Fragment fragment;
    public final Activity activity;

    public PermissionDialogListener(Fragment fragment, Activity activity){
        this.mode = 0;
        this.fragment = fragment;
        this.activity = activity;
    }

    public PermissionDialogListener(Activity activity){
        this.mode = 1;
        this.fragment = null;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode){
            case 0:
                String[] contactPermissions = AppUtils2.CONTACT_PERMISSIONS;
                if (fragment != null) {
                    fragment.requestPermissions(contactPermissions, 192);
                } else {
                    ActivityCompat.requestPermissions(activity, contactPermissions, 192);
                }
                break;
            default:
                // In mode 1 the fragment is always null, so only the activity reaches this call.
                AppUtils2.requestCameraPermission(fragment,activity);
                break;
        }
    }
}
