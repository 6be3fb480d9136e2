/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which is not served on Maven Central.
 * Only the members the app calls; it decodes and plays nothing.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.google.android.exoplayer2.Player;

/** Playback controls bound to a player; draws nothing of its own. */
public class PlayerControlView extends FrameLayout {
  private Player player;

  public PlayerControlView(Context context) {
    this(context, null);
  }

  public PlayerControlView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public Player getPlayer() {
    return player;
  }

  public void setPlayer(Player player) {
    this.player = player;
  }
}
