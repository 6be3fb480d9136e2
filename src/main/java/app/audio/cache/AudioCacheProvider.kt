package app.audio.cache

import N0.b_2
import android.content.Context
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import lambdas.IndexedSupplier
import java.io.File

object AudioCacheProvider {
    val cacheSizeLazy: Lazy<Long> = lazy(
        IndexedSupplier(9)
    )
    var cache: SimpleCache? = null

    fun getCache(context: Context): SimpleCache {
        val cacheEvictor = LeastRecentlyUsedCacheEvictor(cacheSizeLazy.value)
        val cacheDatabaseProvider = b_2(context)
        // Only the first call creates the cache and later calls reuse it, because SimpleCache
        // allows one instance per folder. Evictors and providers built on later calls go unused.
        if (cache == null) {
            cache = SimpleCache(
                File(context.cacheDir, "audio_cache"),
                cacheEvictor,
                cacheDatabaseProvider
            )
        }
        return cache!!
    }
}
