package com.bravatix.fragments;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

/**
 * A {@link CameraCaptureSession.StateCallback} that used to create the camera capture session
 */

public final class CameraSessionStateCallback extends CameraCaptureSession.StateCallback {

    public final CameraFragment owner;

    public CameraSessionStateCallback(CameraFragment owner) {
        this.owner = owner;
    }

    /**
     * The activity is null once the fragment is detached, so nothing is shown then. UI work is
     * posted to the main thread.
     */
    @Override
    public final void onConfigureFailed(@NonNull CameraCaptureSession session) {
        SparseIntArray intArray = CameraFragment.ORIENTATIONS;
        FragmentActivity activity = owner.getActivity();
        if (null != activity) {
            activity.runOnUiThread(new UiRunnable(activity));
        }
    }

    @Override
    public final void onConfigured(@NonNull CameraCaptureSession session) {
        CameraFragment $this = owner;
        // The camera is already closed
        if (null == $this.cameraDevice) {
            return;
        }

        // When the session is ready, we start displaying the preview.
        $this.captureSession = session;
        // The built request is kept in previewRequest because AutoFocusCaptureCallback reuses it
        // to restart the preview after a still capture.
        try {
            // Auto focus should be continuous for camera preview.
            $this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

            // Finally, we start displaying the camera preview.
            CaptureRequest request = $this.previewRequest = $this.previewRequestBuilder.build();
            session = $this.captureSession;
            CameraCaptureSession.CaptureCallback callback = $this.captureCallback;
            // captureCallback sees every preview frame. A null handler delivers callbacks on the
            // calling thread's looper.
            session.setRepeatingRequest(request, callback, null);
        } catch (CameraAccessException e) {
            // A camera access failure is printed and the preview does not start.
            e.printStackTrace();
            FragmentActivity activity = $this.getActivity();
            if (null != activity) {
                activity.runOnUiThread(new UiRunnable(activity));
            }
        }
    }
}
