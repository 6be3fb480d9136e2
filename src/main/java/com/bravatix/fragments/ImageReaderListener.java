/*
 * When the camera's ImageReader has a frame, closes the progress dialog, takes the newest image
 * and runs a UiRunnable with it directly on the calling thread.
 */
package com.bravatix.fragments;

import android.media.Image;
import android.media.ImageReader;
import android.util.SparseIntArray;

import com.bravatix.utils.AppLogger;

import ui.DialogUtils;

public final class ImageReaderListener implements ImageReader.OnImageAvailableListener {

    public final CameraFragment fragment;

    @Override
    public final void onImageAvailable(ImageReader imageReader) {
        SparseIntArray ORIENTATIONS = CameraFragment.ORIENTATIONS;

        CameraFragment fragment = this.fragment;
        AppLogger.logDebug("PD show dismiss");
        DialogUtils.dismissProgressDialog();
        // acquireLatestImage returns null when no image is queued, and that null is passed on as
        // it is.
        Image image = imageReader.acquireLatestImage();
        UiRunnable runnable = new UiRunnable(0, fragment, image);
        runnable.run();
    }

    public ImageReaderListener(CameraFragment fragment){
        this.fragment = fragment;
    }
}
