/*
 * Three Runnable modes chain into one clear-and-refresh flow for the image cache row. Mode 1 runs
 * on a background thread, clears Glide's disk cache and posts mode 2 to the UI thread. Mode 2
 * switches the row to its progress state and starts a new thread running mode 0. Mode 0 measures
 * the directory and posts its size, file count and formatted count back to the UI thread.
 */
package com.bravatix.activities;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;

import com.bravatix.utils.AppUtils;
import com.bravatix.utils.ContactUtils;

import java.io.File;

/**
 * Task to clear the image cache and report the size of its directory.
 */
public final class DocumentsCacheTask implements Runnable {

    public final int mode;
    public final ManageLocalStorageActivity activity;
    public final File file;

    public DocumentsCacheTask(ManageLocalStorageActivity activity, File file, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        final ManageLocalStorageActivity storageActivity = activity;
        final File directory = file;
        // Modes 0 and 1 do file or disk work and belong on a worker thread; any other mode is
        // posted with runOnUiThread because it changes views.
        switch (mode) {
            case 0: {
                // Compute size and file count of the directory
                long sizeInBytes = AppUtils.getFolderSize(directory);
                int filesInDirectory = AppUtils.getFileCount(directory);
                String downloadedData = ContactUtils.INSTANCE.formatNumber(filesInDirectory);
                storageActivity.runOnUiThread(new StorageUsageUpdater(storageActivity, sizeInBytes, filesInDirectory, downloadedData));
                break;
            }

            case 1: {
                // clearImagesCache
                final ManageLocalStorageActivity mLocalStorageActivity = storageActivity;

                try {
                    final Glide imageLoader = Glide.get(storageActivity);
                    // Glide's disk cache must not be cleared on the main thread. This check turns
                    // that case into an exception, which is logged below; the cache then stays,
                    // but the flow still goes on to mode 2.
                    if (!Util.isOnBackgroundThread()) {
                        throw new IllegalArgumentException("You must call this method on a background thread");
                    }
                    imageLoader.clearDiskCache();
                } catch (Exception e) {
                    app.videocompression.ErrorLogger.logException(e, "Error while clearing glide app cache, error: ");
                }

                // Posted whether or not clearing failed, so the row is always refreshed.
                mLocalStorageActivity.runOnUiThread(new DocumentsCacheTask(mLocalStorageActivity, directory, 2));
                break;
            }

            default: {
                // Image cache cleared: show progress and refresh its info
                final ManageLocalStorageActivity manageActivity = storageActivity;

                manageActivity.runOnUiThread(new StorageCleanupTask(manageActivity, 1));

                Thread t1 = new Thread(new DocumentsCacheTask(manageActivity, directory, 0));
                t1.start();
                break;
            }
        }
    }
}
