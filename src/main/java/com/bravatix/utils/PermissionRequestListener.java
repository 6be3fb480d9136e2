/*
 * The constructor type fixes both mode and request code. The preference-fragment form (mode 0)
 * requests AppUtils2.CONTACT_PERMISSIONS with the caller's code. The dialog-fragment form (mode 1)
 * requests AppUtils2.CALL_LOG_PERMISSIONS with a fixed code of 199. Both modes prefer the
 * fragment, so results reach its onRequestPermissionsResult, and fall back to ActivityCompat on
 * the activity.
 */
package com.bravatix.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialogs.BaseDialogFragment;
import com.bravatix.fragments.IntouchPreferenceFragment;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Fragment fragment;
    public final Activity activity;
    public final int requestCode;

    public PermissionRequestListener(IntouchPreferenceFragment fragment, FragmentActivity activity, int requestCode) {
        this.mode = 0;
        this.fragment = fragment;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public PermissionRequestListener(BaseDialogFragment fragment, FragmentActivity activity) {
        this.mode = 1;
        this.fragment = fragment;
        this.activity = activity;
        // Mode 1 always uses 199, so the result handler has to recognise that code.
        this.requestCode = 199;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode){
            case 0:
                String[] contactPermissions = AppUtils2.CONTACT_PERMISSIONS;
                if (fragment != null) {
                    fragment.requestPermissions(contactPermissions, requestCode);
                } else {
                    // The contact branch passes the activity as given, with no null check.
                    ActivityCompat.requestPermissions(activity, contactPermissions, requestCode);
                }
                break;
            default:
                String[] callLogPermissions = AppUtils2.CALL_LOG_PERMISSIONS;
                if (fragment != null) {
                    fragment.requestPermissions(callLogPermissions, requestCode);
                } else {
                    // Only the call-log branch checks the activity; when both are null it logs an
                    // error and requests nothing.
                    if (activity != null) {
                        ActivityCompat.requestPermissions(activity, callLogPermissions, requestCode);
                    } else {
                        AppLogger.error("Both fragment and activity are null");
                    }
                }
                break;
        }
    }
}
