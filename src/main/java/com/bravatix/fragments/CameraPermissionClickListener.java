/*
 * Dialog button handler that asks the system for the camera permission on behalf of the fragment
 * that hosts the permission dialog.
 */
package com.bravatix.fragments;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

/**
 * A {@link DialogInterface.OnClickListener} that calls {@link Fragment#requestPermissions(String[], int)}
 */

public final class CameraPermissionClickListener implements DialogInterface.OnClickListener {

    public final CameraFragment.CameraPermissionDialog owner;

    public CameraPermissionClickListener(CameraFragment.CameraPermissionDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CameraFragment.CameraPermissionDialog $this = owner;
        Fragment parentFragment = $this.getParentFragment();
        // The result reaches the parent fragment's permission callback with request code 1. The
        // dialog must be a child fragment, since a null parent would throw here.
        parentFragment.requestPermissions(new String[]{"android.permission.CAMERA"}, 1);
    }
}
