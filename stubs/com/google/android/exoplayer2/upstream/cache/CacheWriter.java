/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which is not served on Maven Central.
 * Only the members the app calls; it decodes and plays nothing.
 */
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSpec;
import java.io.IOException;

/** Fills the cache with a resource; the stand-in has no media to fetch, so cache() fails. */
public final class CacheWriter {
  public interface ProgressListener {
    void onProgress(long requestLength, long bytesCached, long newBytesCached);
  }

  private final DataSpec dataSpec;
  private volatile boolean cancelled;

  public CacheWriter(CacheDataSource dataSource, DataSpec dataSpec, byte[] temporaryBuffer,
      ProgressListener progressListener) {
    this.dataSpec = dataSpec;
  }

  public void cache() throws IOException {
    if (cancelled) return;
    throw new IOException("The media cache stand-in cannot fetch " + dataSpec.uri);
  }

  public void cancel() {
    cancelled = true;
  }
}
