package com.eltavik.qrcodescanner;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The one camera the QR scanner uses: opened on the preview surface, it hands single preview
 * frames to the decoder and focuses on request.
 */
public final class CameraManager {

    private static final String TAG = "CameraManager";
    private static CameraManager sCameraManager;

    private Camera mCamera;
    private Point mCameraResolution;
    private boolean mPreviewing;

    private CameraManager() {
    }

    public static void init(Context context) {
        if (sCameraManager == null) {
            sCameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return sCameraManager;
    }

    /**
     * Opens the camera on the surface. With logParameters the camera's parameters are logged.
     */
    public void openDriver(SurfaceHolder holder, boolean logParameters) throws IOException {
        if (mCamera == null) {
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new IOException("No camera available");
            }
        }
        mCamera.setPreviewDisplay(holder);
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        mCameraResolution = new Point(size.width, size.height);
        if (logParameters) {
            Log.i(TAG, "Camera parameters: " + parameters.flatten());
        }
    }

    public void closeDriver() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    public void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public void stopPreview() {
        if (mCamera != null && mPreviewing) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewing = false;
        }
    }

    /** The next preview frame goes to the callback, once. */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (mCamera != null && mPreviewing) {
            mCamera.setOneShotPreviewCallback(callback);
        }
    }

    /** Focuses, then sends the message with that number to the handler. */
    public void requestAutoFocus(final Handler handler, final int message) {
        if (mCamera != null && mPreviewing) {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (handler != null) {
                        handler.obtainMessage(message, success).sendToTarget();
                    }
                }
            });
        }
    }

    public Point getCameraResolution() {
        return mCameraResolution;
    }

    /** The whole frame as a luminance source for the decoder. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
