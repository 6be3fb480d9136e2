/*
 * Stand-in for TouchImageView (com.ortiz.touchview, MikeOrtiz/TouchImageView), which is not served
 * on Maven Central. Only the members the app calls: an ImageView that keeps a zoom factor; it
 * handles no pinch or pan gestures.
 */
package com.ortiz.touchview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {
  private boolean zoomEnabled = true;
  private float currentZoom = 1f;

  public TouchImageView(Context context) {
    this(context, null);
  }

  public TouchImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public boolean isZoomEnabled() {
    return zoomEnabled;
  }

  public void setZoomEnabled(boolean zoomEnabled) {
    this.zoomEnabled = zoomEnabled;
  }

  public float getCurrentZoom() {
    return currentZoom;
  }

  public void resetZoom() {
    currentZoom = 1f;
  }
}
