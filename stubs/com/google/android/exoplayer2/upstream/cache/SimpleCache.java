/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which is not served on Maven Central.
 * Only the members the app calls; it decodes and plays nothing.
 */
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.database.DatabaseProvider;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** A cache in one folder (made if missing); it stores nothing itself. */
public final class SimpleCache implements Cache {
  private final File cacheDir;

  public SimpleCache(File cacheDir, CacheEvictor evictor, DatabaseProvider databaseProvider) {
    this.cacheDir = cacheDir;
    cacheDir.mkdirs();
  }

  @Override
  public File getCacheDir() {
    return cacheDir;
  }

  @Override
  public void release() {}

  /** The keys of the cached resources: none, since the stand-in caches nothing. */
  public Set<String> getKeys() {
    return new HashSet<>();
  }

  @Override
  public void removeResource(String key) {}

  @Override
  public long getCachedBytes(String key, long position, long length) {
    return 0;
  }

  /** Bytes held in the cache folder. */
  public long getCacheSpace() {
    long total = 0;
    File[] files = cacheDir.listFiles();
    if (files != null) {
      for (File file : files) {
        total += file.length();
      }
    }
    return total;
  }
}
