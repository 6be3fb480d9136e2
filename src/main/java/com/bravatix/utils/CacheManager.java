/*
 * Static key-value store backed by one shared LruCache of 500 entries, which evicts the least
 * recently used entry once full; every method is static, and getInstance lazily creates an
 * instance that holds no state of its own.
 */
package com.bravatix.utils;

import android.util.LruCache;

/**
 * CacheManager: a helper class to cache and retrieve objects
 */

public final class CacheManager{
    public static final LruCache<String, Object> cache;
    public static CacheManager instance;

    static {
        // The limit counts entries, not bytes, because LruCache's default sizeOf returns 1 for
        // each entry.
        cache = new LruCache<>(500);
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * Takes the value first and the key second, the reverse of LruCache.put.
     */
    public static void put(Object value, String key) {
        cache.put(key, value);
    }

    public static Object get(String key, boolean isOneTimeUse) {
        Object value = cache.get(key);
        // A one-time read removes the entry, so a second get for the same key returns null.
        if (isOneTimeUse) {
            try {
                cache.remove(key);
            } catch (Exception e) {
                // do nothing.
            }
        }
        return value;
    }

    public static void remove(String key) {
        cache.remove(key);
    }
}
