package app.cache;

import app.cache.key.CacheKey;
import app.cache.resource.Resource;
import app.cache.resource.ResourceEngine;
import app.cache.util.LruCache;

/**
 * An LRU cache of resources that hands evicted resources to the owner's
 * recycler when an owner is set.
 */
public final class SizedLruCache extends LruCache<CacheKey, Resource<?>> {

    /**
     * While null, evicted resources are dropped without being recycled.
     */
    public CacheOwner owner;

    public SizedLruCache(long size) {
        super(size);
    }

    @Override
    public final int getSize(Resource<?> item) {
        // A null item still counts as 1, so it takes up capacity.
        return item == null ? 1 : item.getSize();
    }

    @Override
    public final void onItemEvicted(CacheKey key, Resource<?> item) {
        // Recycling needs both an owner and a non-null item; owner must be a ResourceEngine, or
        // the cast below throws ClassCastException.
        if (owner != null && item != null) {
            ((ResourceEngine) owner).recycler.release(item);
        }
    }
}
