package com.bravatix.activities;

import com.bravatix.models.ContactPermissionModel;

/**
 * Hears how SetRoleActivity ended for the member it was opened for.
 */
public interface ContactPermissionListener {
    void onGranted();

    void onDenied();

    void onCancel();

    void onPermissionUpdated(ContactPermissionModel contactPermissionModel);
}
