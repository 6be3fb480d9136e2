/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which is not served on Maven Central.
 * Only the members the app calls; it decodes and plays nothing.
 */
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

/** Reads through a cache from an upstream data source. */
public final class CacheDataSource implements DataSource {
  public final Cache cache;
  public final DataSource upstream;

  private CacheDataSource(Cache cache, DataSource upstream) {
    this.cache = cache;
    this.upstream = upstream;
  }

  public static final class Factory implements DataSource.Factory {
    private Cache cache;
    private DataSource.Factory upstreamFactory;
    private CacheKeyFactory cacheKeyFactory;

    public Factory setCache(Cache cache) {
      this.cache = cache;
      return this;
    }

    public Factory setUpstreamDataSourceFactory(DataSource.Factory upstreamFactory) {
      this.upstreamFactory = upstreamFactory;
      return this;
    }

    public Factory setCacheKeyFactory(CacheKeyFactory cacheKeyFactory) {
      this.cacheKeyFactory = cacheKeyFactory;
      return this;
    }

    @Override
    public CacheDataSource createDataSource() {
      return new CacheDataSource(cache, upstreamFactory == null ? null : upstreamFactory.createDataSource());
    }
  }
}
