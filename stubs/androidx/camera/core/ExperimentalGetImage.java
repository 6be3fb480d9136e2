/*
 * Stand-in for CameraX (androidx.camera), which is not served on Maven Central. Only the members
 * the app calls; there is no camera behind it: bound use cases receive no frames.
 */
package androidx.camera.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks code that reads the media image of a frame. */
@Retention(RetentionPolicy.CLASS)
public @interface ExperimentalGetImage {}
