/*
 * Stand-in for CameraX (androidx.camera), which is not served on Maven Central. Only the members
 * the app calls; there is no camera behind it: bound use cases receive no frames.
 */
package androidx.camera.core;

/** A camera the use cases are bound to. */
public interface Camera {}
