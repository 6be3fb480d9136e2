/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which is not served on Maven Central.
 * Only the members the app calls; it decodes and plays nothing.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import com.google.android.exoplayer2.Player;

/** The media notification of a player; remembers the player it shows, posts nothing. */
public class PlayerNotificationManager {
  private Player player;

  public Player getPlayer() {
    return player;
  }

  public void setPlayer(Player player) {
    this.player = player;
  }

  public static class Builder {
    public Builder(Context context, int notificationId, String channelId) {}

    public Builder setSmallIconResourceId(int smallIconResourceId) {
      return this;
    }

    public PlayerNotificationManager build() {
      return new PlayerNotificationManager();
    }
  }
}
