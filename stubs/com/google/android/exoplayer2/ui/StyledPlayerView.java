/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which is not served on Maven Central.
 * Only the members the app calls; it decodes and plays nothing.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import com.google.android.exoplayer2.Player;

/** A video surface with a controller that can be shown or hidden; renders no video. */
public class StyledPlayerView extends FrameLayout {
  public interface ControllerVisibilityListener {
    void onVisibilityChanged(int visibility);
  }

  private Player player;
  private boolean useController = true;
  private boolean controllerVisible;
  private int controllerShowTimeoutMs = 5000;
  private ControllerVisibilityListener controllerVisibilityListener;

  public StyledPlayerView(Context context) {
    this(context, null);
  }

  public StyledPlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public Player getPlayer() {
    return player;
  }

  public void setPlayer(Player player) {
    this.player = player;
  }

  public boolean getUseController() {
    return useController;
  }

  public void setUseController(boolean useController) {
    this.useController = useController;
    if (!useController) hideController();
  }

  public int getControllerShowTimeoutMs() {
    return controllerShowTimeoutMs;
  }

  public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
    this.controllerShowTimeoutMs = controllerShowTimeoutMs;
  }

  public void setShowVrButton(boolean show) {}

  public void setShowNextButton(boolean show) {}

  public void setShowShuffleButton(boolean show) {}

  public void setShowPreviousButton(boolean show) {}

  public void setControllerVisibilityListener(ControllerVisibilityListener listener) {
    controllerVisibilityListener = listener;
  }

  public void showController() {
    if (useController) setControllerVisible(true);
  }

  public void hideController() {
    setControllerVisible(false);
  }

  private void setControllerVisible(boolean visible) {
    if (controllerVisible == visible) return;
    controllerVisible = visible;
    if (controllerVisibilityListener != null) {
      controllerVisibilityListener.onVisibilityChanged(visible ? View.VISIBLE : View.GONE);
    }
  }
}
