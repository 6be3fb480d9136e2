/*
 * Stand-in for CameraX (androidx.camera), which is not served on Maven Central. Only the members
 * the app calls; there is no camera device: the camera sees the picture file a start or test names
 * (CameraPicture), which bound analyses get as frames and captures save as the photo.
 */
package androidx.camera.core;

import android.net.Uri;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executor;

/** Takes photos: saves the picture the camera sees (CameraPicture) to the output file; without one each capture ends in onError. */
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
    File picture = CameraPicture.file();
    try {
      if (picture == null) {
        throw new IOException("The camera sees no picture");
      }
      Files.copy(picture.toPath(), options.file.toPath(), StandardCopyOption.REPLACE_EXISTING);
      executor.execute(() -> callback.onImageSaved(new OutputFileResults(Uri.fromFile(options.file))));
    } catch (IOException e) {
      executor.execute(() -> callback.onError(new ImageCaptureException(e.getMessage())));
    }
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
