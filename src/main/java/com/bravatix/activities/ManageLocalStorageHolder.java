/*
 * Keeps a reference to a ManageLocalStorageActivity that is set at construction and cannot change.
 */
package com.bravatix.activities;

public final class ManageLocalStorageHolder {
    public final ManageLocalStorageActivity activity;

    public ManageLocalStorageHolder(ManageLocalStorageActivity manageLocalStorageActivity) {
        this.activity = manageLocalStorageActivity;
    }
}
