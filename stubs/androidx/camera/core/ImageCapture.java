/*
 * Stand-in for CameraX (androidx.camera), which is not served on Maven Central. Only the members
 * the app calls; there is no camera behind it: bound use cases receive no frames.
 */
package androidx.camera.core;

import android.net.Uri;
import java.io.File;
import java.util.concurrent.Executor;

/** Takes photos; with no camera behind it each capture ends in onError. */
public final class ImageCapture extends UseCase {
  public static final int FLASH_MODE_AUTO = 0;
  public static final int FLASH_MODE_ON = 1;
  public static final int FLASH_MODE_OFF = 2;

  private int flashMode;

  private ImageCapture(int flashMode) {
    this.flashMode = flashMode;
  }

  public int getFlashMode() {
    return flashMode;
  }

  public void setFlashMode(int flashMode) {
    this.flashMode = flashMode;
  }

  public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
    executor.execute(() -> callback.onError(new ImageCaptureException("No camera available")));
  }

  public interface OnImageSavedCallback {
    void onImageSaved(OutputFileResults outputFileResults);

    void onError(ImageCaptureException exception);
  }

  public static final class OutputFileResults {
    private final Uri savedUri;

    public OutputFileResults(Uri savedUri) {
      this.savedUri = savedUri;
    }

    public Uri getSavedUri() {
      return savedUri;
    }
  }

  public static final class OutputFileOptions {
    public final File file;

    private OutputFileOptions(File file) {
      this.file = file;
    }

    public static final class Builder {
      private final File file;

      public Builder(File file) {
        this.file = file;
      }

      public OutputFileOptions build() {
        return new OutputFileOptions(file);
      }
    }
  }

  public static final class Builder {
    private int flashMode = FLASH_MODE_OFF;

    public Builder setFlashMode(int flashMode) {
      this.flashMode = flashMode;
      return this;
    }

    public ImageCapture build() {
      return new ImageCapture(flashMode);
    }
  }
}
