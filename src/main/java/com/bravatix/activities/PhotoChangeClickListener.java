/*
 * Handles the contact editor's photo and add buttons. The photo path sends an analytics event,
 * then either opens DocumentPicker or asks for camera permission.
 */
package com.bravatix.activities;

import android.view.View;

import com.garveza.DocumentPicker;
import com.bravatix.utils.AppUtils2;

/**
 * Single reusable click listener of the contact editor.
 * Mode 0 changes the photo; any other mode shows the add menu.
 */
public final class PhotoChangeClickListener implements View.OnClickListener {

    public final int mode;
    public final BaseEditActivity fragment;

    public PhotoChangeClickListener(BaseEditActivity fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: // change photo
            {
                // The event is recorded on every tap, before permissions are checked.
                fragment.mAnalytics.sendEvent(fragment.analyticsScreen, "change_photo", null, null);
                // The picker opens only when all camera permissions are already granted. Otherwise
                // the permission request is shown instead, and the tap does not open the picker.
                if (AppUtils2.hasPermissions(fragment.mActivity, AppUtils2.cameraPermissions)) {
                    DocumentPicker.startForResult(null, fragment.mActivity, 2, null, true, 256);
                } else {
                    AppUtils2.requestCameraPermissionWithRationale(fragment.mActivity);
                }
                break;
            }
            default:
                fragment.showAddMenu();
                break;
        }
    }
}
