/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which is not served on Maven Central.
 * Only the members the app calls; it decodes and plays nothing.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DataSource;

/** A media item read through the data sources of a factory. */
public final class ProgressiveMediaSource implements MediaSource {
  private final MediaItem mediaItem;
  public final DataSource.Factory dataSourceFactory;

  private ProgressiveMediaSource(MediaItem mediaItem, DataSource.Factory dataSourceFactory) {
    this.mediaItem = mediaItem;
    this.dataSourceFactory = dataSourceFactory;
  }

  @Override
  public MediaItem getMediaItem() {
    return mediaItem;
  }

  public static final class Factory {
    private final DataSource.Factory dataSourceFactory;

    public Factory(DataSource.Factory dataSourceFactory) {
      this.dataSourceFactory = dataSourceFactory;
    }

    public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
      return new ProgressiveMediaSource(mediaItem, dataSourceFactory);
    }
  }
}
