/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which is not served on Maven Central.
 * Only the members the app calls; it decodes and plays nothing.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import java.util.concurrent.CopyOnWriteArrayList;

public interface ExoPlayer extends Player {
  void setMediaSource(MediaSource mediaSource);

  void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus);

  final class Builder {
    public Builder(Context context) {}

    public ExoPlayer build() {
      return new StandInPlayer();
    }
  }

  /** Holds the state only: prepare() with a source is READY, playing means playWhenReady there. */
  final class StandInPlayer implements ExoPlayer {
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private MediaSource source;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private long position;

    @Override public void addListener(Listener listener) { listeners.add(listener); }
    @Override public void removeListener(Listener listener) { listeners.remove(listener); }
    @Override public void setMediaSource(MediaSource mediaSource) { source = mediaSource; }
    @Override public void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {}

    @Override public void prepare() {
      setState(source == null ? STATE_IDLE : STATE_READY);
    }

    @Override public void setPlayWhenReady(boolean value) {
      boolean was = isPlaying();
      playWhenReady = value;
      if (was != isPlaying()) for (Listener l : listeners) l.onIsPlayingChanged(isPlaying());
    }

    @Override public boolean getPlayWhenReady() { return playWhenReady; }
    @Override public boolean isPlaying() { return playWhenReady && state == STATE_READY; }
    @Override public int getPlaybackState() { return state; }
    @Override public void seekTo(long positionMs) { position = positionMs; }
    @Override public void seekTo(int mediaItemIndex, long positionMs) { position = positionMs; }
    @Override public long getCurrentPosition() { return position; }
    @Override public void stop() { setState(STATE_IDLE); }

    @Override public void release() {
      stop();
      listeners.clear();
    }

    private void setState(int newState) {
      if (newState == state) return;
      boolean was = isPlaying();
      state = newState;
      for (Listener l : listeners) l.onPlaybackStateChanged(newState);
      if (was != isPlaying()) for (Listener l : listeners) l.onIsPlayingChanged(isPlaying());
    }
  }
}
