/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which is not served on Maven Central.
 * Only the members the app calls; it decodes and plays nothing.
 */
package com.google.android.exoplayer2;

/** A media player: keeps the state the app sets and tells its listeners of changes. */
public interface Player {
  int STATE_IDLE = 1;
  int STATE_BUFFERING = 2;
  int STATE_READY = 3;
  int STATE_ENDED = 4;

  interface Listener {
    default void onIsPlayingChanged(boolean isPlaying) {}

    default void onPlaybackStateChanged(int playbackState) {}

    default void onPlayerError(PlaybackException error) {}
  }

  void addListener(Listener listener);

  void removeListener(Listener listener);

  void prepare();

  void setPlayWhenReady(boolean playWhenReady);

  boolean getPlayWhenReady();

  boolean isPlaying();

  int getPlaybackState();

  void seekTo(long positionMs);

  void seekTo(int mediaItemIndex, long positionMs);

  long getCurrentPosition();

  void stop();

  void release();
}
