/*
 * Stand-in for CameraX (androidx.camera), which is not served on Maven Central. Only the members
 * the app calls; there is no camera device: the camera sees the picture file a start or test names
 * (CameraPicture), which bound analyses get as frames and captures save as the photo.
 */
package androidx.camera.core;

public final class Preview extends UseCase {
  /** Where the preview is drawn. */
  public interface SurfaceProvider {}

  private SurfaceProvider surfaceProvider;

  public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
    this.surfaceProvider = surfaceProvider;
  }

  public static final class Builder {
    public Preview build() {
      return new Preview();
    }
  }
}
