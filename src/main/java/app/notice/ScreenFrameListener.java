package app.notice;

import android.media.ImageReader;

import com.bravatix.services.ScreenCaptureFloatingOverlayService;

/**
 * Image callback whose only action is reading ScreenCaptureFloatingOverlayService.defaultMode.
 */
public final class ScreenFrameListener implements ImageReader.OnImageAvailableListener {
    @Override
    public void onImageAvailable(ImageReader reader) {
        int defaultMode = ScreenCaptureFloatingOverlayService.defaultMode;
    }
}
