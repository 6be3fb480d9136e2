/*
 * Stand-in for CameraX (androidx.camera), which is not served on Maven Central. Only the members
 * the app calls; there is no camera behind it: bound use cases receive no frames.
 */
package androidx.camera.core;

public interface ImageInfo {
  int getRotationDegrees();
}
