/*
 * Handles camera2 device lifecycle events for a CameraFragment, writing the opened device and the
 * preview request back into the fragment's fields. On open it releases the fragment's open/close
 * lock, points a preview capture request at a Surface over the fragment's TextureView texture, and
 * starts a capture session on that surface plus the ImageReader surface, with
 * CameraSessionStateCallback receiving session state. On disconnect or error it releases the lock,
 * closes the device and clears the fragment's reference.
 */
package com.bravatix.fragments;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.media.ImageReader;
import android.view.Surface;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.Arrays;

public final class CameraStateCallback extends CameraDevice.StateCallback {

    public final CameraFragment camera;

    public CameraStateCallback(final CameraFragment fragment) {
        super();
        camera = fragment;
    }

    @Override
    public void onOpened(CameraDevice cameraDevice) {
        // This method is called when the camera is opened.  We start camera preview here.
        camera.cameraOpenCloseLock.release();
        // Stored before setup so the catch block can clear it and the session step below can read
        // it back from the fragment.
        camera.cameraDevice = cameraDevice;
        try {
            SurfaceTexture texture = camera.textureView.getSurfaceTexture();
            // A null texture skips preview setup with a toast and a logged exception; the device
            // stays open and stored.
            if (texture == null) {
                AppUtils.showToast(camera.getString(R.string.error_generic));
                AppUtils.logException(camera.mIntouchAccountManager,
                        new NullPointerException("SurfaceTexture is null while creating camera preview session."));
            } else {
                // Size the buffer to the preview size and send the preview to the texture.
                texture.setDefaultBufferSize(camera.previewSize.getWidth(), camera.previewSize.getHeight());
                Surface surface = new Surface(texture);
                camera.previewRequestBuilder = camera.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                camera.previewRequestBuilder.addTarget(surface);
                ImageReader reader = camera.imageReader;
                // The session is created only when an ImageReader exists, since its surface is one
                // of the two session outputs.
                if (reader != null) {
                    CameraDevice device = camera.cameraDevice;
                    if (device != null) {
                        device.createCaptureSession(Arrays.asList(surface, reader.getSurface()),
                                new CameraSessionStateCallback(camera), null);
                    }
                }
            }
        } catch (CameraAccessException e) {
            // On access failure the exception is printed and the device is closed.
            e.printStackTrace();
            cameraDevice.close();
            camera.cameraDevice = null;
        }
    }

    @Override
    public void onDisconnected(CameraDevice cameraDevice) {
        camera.cameraOpenCloseLock.release();
        cameraDevice.close();
        camera.cameraDevice = null;
    }

    @Override
    public void onError(CameraDevice cameraDevice, int error) {
        AppLogger.error("Error: " + error);
        camera.cameraOpenCloseLock.release();
        cameraDevice.close();
        camera.cameraDevice = null;
        // Unlike onDisconnected, an error also finishes the hosting activity.
        camera.mActivity.finish();
    }

}
