/*
 * Stand-in for CameraX (androidx.camera), which is not served on Maven Central. Only the members
 * the app calls; there is no camera device: the camera sees the picture file a start or test names
 * (CameraPicture), which bound analyses get as frames and captures save as the photo.
 */
package androidx.camera.core;

import android.util.Rational;

/** The visible part of the camera image, as an aspect ratio. */
public final class ViewPort {
  public final Rational aspectRatio;

  public ViewPort(Rational aspectRatio) {
    this.aspectRatio = aspectRatio;
  }
}
