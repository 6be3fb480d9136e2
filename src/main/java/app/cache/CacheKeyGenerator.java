/*
 * Turns a CacheKey into the hex string of its message digest and memoizes the result in an LRU
 * cache. getKey consults the cache and falls back to computeDigest, which borrows a pooled
 * DigestAccumulator, feeds the key into its digest and hex-encodes the bytes into one shared char
 * buffer.
 */
package app.cache;

import app.cache.key.CacheKey;
import app.cache.pool.FactoryPools;
import app.cache.pool.ObjectPool;
import app.cache.util.HexEncoder;
import app.cache.util.LruCache;
import app.device.PoolItemFactory;

/**
 * A utility class to generate cache keys from a {@link CacheKey}.
 */
public final class CacheKeyGenerator {
    public final LruCache<CacheKey, String> sizedCache =
            new LruCache<>(1000L);
    public final ObjectPool<DigestAccumulator> digestPool =
            FactoryPools.create(
                    10, new PoolItemFactory(4));

    public final String getKey(CacheKey cacheKey) {
        String result;
        synchronized (sizedCache) {
            result = sizedCache.get(cacheKey);
        }
        // Lookup and store lock separately, so the digest is computed outside the lock; two
        // threads missing on one key both compute it and store equal strings.
        if (result == null) {
            result = computeDigest(cacheKey);
        }
        synchronized (sizedCache) {
            sizedCache.put(cacheKey, result);
        }
        return result;
    }

    public final String computeDigest(CacheKey key) {
        // The accumulator returns to the pool in the finally block even if updateDigest throws,
        // and digest() resets the MessageDigest for the next borrower.
        DigestAccumulator accumulator = digestPool.acquire();
        String result;
        try {
            key.updateDigest(accumulator.digest);
            byte[] digestBytes = accumulator.digest.digest();
            // The hex buffer is shared, so encoding into it is guarded by its lock.
            char[] hexBuffer = HexEncoder.DIGEST_BUFFER;
            synchronized (hexBuffer) {
                // Each byte fills two chars, high nibble first: byte 0xA3 indexes hex digits 10
                // then 3.
                for (int i = 0; i < digestBytes.length; i++) {
                    byte value = digestBytes[i];
                    int index = i * 2;
                    char[] hexDigits = HexEncoder.HEX_DIGITS;
                    hexBuffer[index] = hexDigits[(value & 0xff) >>> 4];
                    hexBuffer[index + 1] = hexDigits[value & 0xf];
                }
                // The string spans the whole buffer, so its length must be twice the digest
                // length.
                result = new String(hexBuffer);
            }
        } finally {
            digestPool.release(accumulator);
        }
        return result;
    }
}
