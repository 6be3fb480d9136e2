/*
 * Stand-in for CameraX (androidx.camera), which is not served on Maven Central. Only the members
 * the app calls; there is no camera device: the camera sees the picture file a start or test names
 * (CameraPicture), which bound analyses get as frames and captures save as the photo.
 */
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Rational;
import android.widget.FrameLayout;
import androidx.camera.core.Preview;
import androidx.camera.core.ViewPort;

/** The view a camera preview is drawn in; draws nothing. */
public class PreviewView extends FrameLayout {
  private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {};

  public PreviewView(Context context) {
    this(context, null);
  }

  public PreviewView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public Preview.SurfaceProvider getSurfaceProvider() {
    return surfaceProvider;
  }

  /** Null until the view has a size. */
  public ViewPort getViewPort() {
    if (getWidth() == 0 || getHeight() == 0) return null;
    return new ViewPort(new Rational(getWidth(), getHeight()));
  }
}
