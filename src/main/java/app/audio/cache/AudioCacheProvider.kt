/*
 * Builds one shared SimpleCache in the "audio_cache" folder under the app cache directory. It uses
 * least-recently-used eviction, capped at the size given by cacheSizeLazy. The first getCache call
 * creates the instance, and every later call returns that same object.
 */
package app.audio.cache

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import android.content.Context
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

object AudioCacheProvider {
    // At most 100 MB of audio stays cached; the least recently played goes first.
    val cacheSizeLazy: Lazy<Long> = lazy { 100L * 1024 * 1024 }
    /**
     * Null until the first getCache call; after that it holds the instance returned to every
     * caller.
     */
    var cache: SimpleCache? = null

    fun getCache(context: Context): SimpleCache {
        val cacheEvictor = LeastRecentlyUsedCacheEvictor(cacheSizeLazy.value)
        val cacheDatabaseProvider = StandaloneDatabaseProvider(context)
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
