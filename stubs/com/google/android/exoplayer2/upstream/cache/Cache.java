/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which is not served on Maven Central.
 * Only the members the app calls; it decodes and plays nothing.
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public interface Cache {
  File getCacheDir();

  void release();

  long getCachedBytes(String key, long position, long length);

  void removeResource(String key);
}
