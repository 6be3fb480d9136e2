/*
 * Contract for a disk cache that stores, clears and locates entries by CacheKey.
 */
package app.cache;

import app.cache.key.CacheKey;
import app.feed.query.MultiHolder;

import java.io.File;

public interface DiskCache {
    void store(CacheKey cacheKey, MultiHolder multiHolder);

    void clear();

    File locate(CacheKey cacheKey);

}
