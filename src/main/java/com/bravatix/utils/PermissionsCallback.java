package com.bravatix.utils;

/**
 * Callback that receives a list of permissions.
 */
public interface PermissionsCallback {
    /**
     * Receives permission names as an array, the form ActivityCompat.requestPermissions takes.
     */
    public void onPermissions(String[] permissions);
}
