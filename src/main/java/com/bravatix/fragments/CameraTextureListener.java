/*
 * Forwards TextureView surface events to a CameraFragment: when the texture becomes available the
 * camera is opened at the reported size, and size changes recompute the view transform. Returning
 * true from onSurfaceTextureDestroyed lets the TextureView release the SurfaceTexture itself, and
 * per-frame updates are ignored.
 */
package com.bravatix.fragments;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.bravatix.utils.AppLogger;

public final class CameraTextureListener implements TextureView.SurfaceTextureListener {

    public final CameraFragment camera;

    public CameraTextureListener(CameraFragment fragment) {
        camera = fragment;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        AppLogger.debug("onSurfaceTextureAvailable: size: " + width + "X" + height);
        camera.openCamera(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        camera.configureTransform(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

}
