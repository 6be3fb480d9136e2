/*
 * A single callback signalling that storage permission is missing.
 */
package com.bravatix.chat.interfaces

interface StorageAccessPermissionCallback {
    fun onStoragePermissionIsNotPresent()
}
