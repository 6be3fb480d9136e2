/*
 * Downloads image, video and audio documents into local caches and tracks them by iuid: images go
 * through Glide with a signature from ContactUtils.getCacheKey, while video and audio go through
 * an ExoPlayer CacheWriter keyed by dataHash or cacheKey. The four maps are shared state keyed by
 * iuid: running tasks, the latest document objects, and the listeners that get start, progress,
 * completion and error callbacks. Listeners should be added with addDownloadListener before
 * cacheDocument, since onStart is sent during that call. Downloads run on a thread pool, and media
 * progress, completion and errors are posted back to the main thread. The same cache and key
 * choices recur in isDocumentCached, the caching methods and removeCachedDocument, and must agree
 * across all of them.
 */
package com.bravatix.utils

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.audio.cache.AudioCacheProvider
import app.download.DocumentDownloadListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bravatix.models.ApiError
import com.bravatix.models.Document
import net.BravaTix.IGlide
import tasks.DocumentCacheRunnable
import com.bravatix.activities.ExoplayerActivity
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import java.io.File
import java.util.ArrayList
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Manages caching of image, video and audio documents: preloading, cache checks,
 * cancellation and removal.
 */
class DocumentCacheManager {

    /**
     * The pool is created on first use and adds threads as needed, so several documents can
     * download at once.
     */
    private val executorService by lazy { Executors.newCachedThreadPool() }

    /**
     * Media callbacks are posted through this handler, so listeners hear about progress,
     * completion and errors on the main thread rather than on a pool thread.
     */
    val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    // Active download tasks by document IUID
    val imageTasks = hashMapOf<String, Future<*>>() // Track Glide RequestFuture for images
    /**
     * Holds the writer for each media download so markDownloadFailed can cancel it; the entry is
     * removed when caching succeeds.
     */
    private val mediaTasks = hashMapOf<String, CacheWriter>() // Track ExoPlayer cache tasks for audio/video

    // Map to hold listeners for each document by their IUID
    val documentsByIuid = hashMapOf<String, Document>()
    /**
     * Keys are nullable because addDownloadListener accepts a null iuid; each key keeps a list, so
     * a listener added twice is called twice.
     */
    val listenersByIuid = hashMapOf<String?, MutableList<DocumentDownloadListener?>>()

    // Cache tolerance for determining if a document is fully cached
    private val cacheTolerance = 2 * 1024L // 2KB tolerance

    /**
     * Adds a download listener for a specific document IUID.
     */
    fun addDownloadListener(iuid: String?, listener: DocumentDownloadListener?) {
        // The list is created for the first listener of an iuid, and later listeners are appended
        // in the order that forEach notifies them.
        listenersByIuid.getOrPut(iuid) { ArrayList() }.add(listener)
    }

    /**
     * Check if document is already cached
     */
    fun isDocumentCached(context: Context?, document: Document): Boolean {
        // Image is tested first, so a document flagged as both image and video is handled as an
        // image; any other type reports false.
        return when {
            // Blocks the calling thread until Glide answers from its cache.
            document.isImage -> isImageCached(context, document)
            document.isVideo || document.isAudio -> isMediaCached(context, document)
            else -> false
        }
    }

    /**
     * Start caching the document (image, video or audio)
     */
    fun cacheDocument(context: Context?, document: Document) {
        // A document of no handled type is ignored, with no listener callback.
        when {
            document.isImage -> cacheImage(context, document)
            document.isVideo -> cacheVideo(context, document)
            document.isAudio -> cacheAudio(context, document)
        }
    }

    // Cancels an ongoing download and marks the document as failed
    fun markDownloadFailed(context: Context, document: Document) {
        // Only cancels and marks the document; listeners are not notified here, and documents of
        // other types are left unchanged.
        if (document.isImage) {
            // Cancel Glide RequestFuture
            val future = imageTasks[document.iuid]
            // cancel(true) may interrupt a request that is already running; with no stored task
            // the document is still marked failed.
            future?.cancel(true)
            document.setDownloadFailed()
            // iuid must be non-null here; the entry replaces any earlier object for that iuid.
            documentsByIuid[document.iuid!!] = document
        } else if (document.isAudio || document.isVideo) {
            // Cancel the media cache task
            val mediaTask = mediaTasks[document.iuid!!]
            // Cancelling makes cache() on the pool thread throw, which then reaches ErrorNotifier
            // through the catch inside cacheExoPlayerDocument.
            mediaTask?.cancel()
            document.setDownloadFailed()
            documentsByIuid[document.iuid!!] = document
        }
    }

    /**
     * onlyRetrieveFromCache makes a miss fail the future instead of downloading, and the signature
     * must match the one cacheImage uses. Any exception, including a null context or URL, is
     * logged and gives false.
     */
    private fun isImageCached(context: Context?, document: Document): Boolean {
        return try {
            val signature = ContactUtils.getCacheKey(document, true)!!
            val url = GlideUrl(document.hd.url)

            val downloadOnlyTarget = Glide.with(context!!)
                .downloadOnly()
                .load(url)
                .signature(signature)
                .onlyRetrieveFromCache(true)
                .submit()

            val imageFile = downloadOnlyTarget.get()
            imageFile.exists()
        } catch (e: java.lang.Exception) {
            AppLogger.error("isImageCached exception for doc iuid ${document.iuid}: $e")
            false
        }
    }

    /**
     * The cache and key chosen here must match those used by cacheVideo and cacheAudio, or a
     * stored file reads as missing.
     */
    private fun isMediaCached(context: Context?, document: Document): Boolean {
        return try {
            val cache = if (document.isVideo) {
                ExoplayerActivity.getCache(context!!)
            } else {
                AudioCacheProvider.getCache(context!!)
            }

            val cacheKey = if (document.isVideo) document.dataHash else document.cacheKey
            // With cacheTolerance of 2048 bytes and a size of 1,000,000, 998,000 cached bytes
            // passes (the threshold is 997,952) but 997,000 fails. A document of 2048 bytes or
            // less passes even with nothing cached.
            val cachedBytes = cache.getCachedBytes(cacheKey, 0, document.size)

            // Document is considered cached if at most cacheTolerance bytes are missing
            cachedBytes >= (document.size - cacheTolerance)
        } catch (e: Exception) {
            false
        }
    }

    private fun cacheImage(context: Context?, document: Document) {
        val docIuid = document.iuid
        // Refers to the shared map itself, so listeners added while this runs are visible.
        val listeners = listenersByIuid

        AppLogger.info("cacheImage called for document $docIuid")

        try {
            val remoteUrl = document.hd.url
            // The signature is built before the null-URL check, so a failure here reaches the
            // catch and listeners get the ApiError message instead of the missing-URL error.
            val signature = ContactUtils.getCacheKey(document, true)!!
            if (remoteUrl != null) {
                val url = GlideUrl(remoteUrl)
                val requestBuilder = Glide.with(context!!)
                    .load(url)
                    .signature(signature)
                    .listener(DocumentImageListener(document, this, context))

                // Track download progress
                IGlide.expect(remoteUrl, UploadProgressListener(this, document))
                // The document is marked and stored before onStart and before the runnable is
                // queued, so a listener reading documentsByIuid in onStart sees the started state.
                document.setDownloadStarted()
                documentsByIuid[docIuid!!] = document
                listeners[docIuid]?.forEach { (it as DocumentDownloadListener).onStart() }

                executorService.execute(DocumentCacheRunnable(this, document, requestBuilder, 26))

            } else {
                AppLogger.error("cacheImage remote url not available for document $docIuid")
                listeners[docIuid]?.forEach { listener ->
                    (listener as DocumentDownloadListener).onError("Error: Remote url not found")
                }
            }
        } catch (e: Exception) {
            // This catch also takes exceptions thrown by a listener's onStart, which then sends
            // onError for the same document.
            AppLogger.error("cacheImage iuid: $docIuid, exception (2): $e")
            val apiError = ApiError(e)
            listeners[docIuid]?.forEach { listener ->
                (listener as DocumentDownloadListener).onError(apiError.message)
            }
        }
    }

    /**
     * Video is stored in the player cache under dataHash, whereas audio uses the
     * AudioCacheProvider cache under cacheKey.
     */
    private fun cacheVideo(context: Context?, document: Document) {
        val cache = ExoplayerActivity.getCache(context!!)
        val cacheKey = document.dataHash
        cacheExoPlayerDocument(document, cache, cacheKey)
    }

    private fun cacheAudio(context: Context?, document: Document) {
        val cache = AudioCacheProvider.getCache(context!!)
        val cacheKey = document.cacheKey
        cacheExoPlayerDocument(document, cache, cacheKey)
    }

    /**
     * Media is fetched from orig.url, whereas images use hd.url. The constant cache key factory
     * stores the data under the document's key whatever the URL, so the key alone finds it later.
     */
    private fun cacheExoPlayerDocument(document: Document, cache: Cache, cacheKey: String) {
        try {
            AppLogger.info("cacheExoPlayerDocument started for document ${document.iuid}, type: ${document.type}")
            val docUrl = document.orig.url

            // Cache data source that fetches over http and stores the data under the given cache key
            val cacheDataSource = CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory().setUserAgent("Exoplayer"))
                .setCacheKeyFactory { cacheKey }
                .createDataSource()

            // Create cache work task; it reports the cached percentage to the listeners
            val cacheTask = CacheWriter(cacheDataSource, DataSpec(Uri.parse(docUrl)), null) { requestLength, bytesCached, _ ->
                if (requestLength > 0) mainHandler.post(ProgressNotifier(this, document, (100 * bytesCached / requestLength).toInt(), 0))
            }
            // The writer above posts progress only when requestLength is positive; for example,
            // 1,000,000 of 4,000,000 bytes gives 100 * 1,000,000 / 4,000,000 = 25. It is stored
            // before the pool starts it, so it can be cancelled at any point, and a repeat call
            // for the same iuid replaces the entry.
            mediaTasks[document.iuid!!] = cacheTask
            document.setDownloadStarted()
            documentsByIuid[document.iuid!!] = document

            // Execute cache task on background thread; the end reaches the listeners on the main thread
            executorService.execute {
                try {
                    // Blocks the pool thread until the whole resource is cached, or throws on a
                    // network failure or cancellation.
                    cacheTask.cache()
                    // The state change, map removal and listener calls run on the main thread in
                    // that order, so listeners see the document already marked succeeded.
                    mainHandler.post {
                        document.setDownloadSucceeded()
                        mediaTasks.remove(document.iuid)
                        listenersByIuid[document.iuid]?.forEach { it?.onComplete(File(""), false) }
                    }
                } catch (e: Exception) {
                    // Failures of cache(), cancellation included, go to ErrorNotifier on the main
                    // thread.
                    mainHandler.post(ErrorNotifier(e, this, document, 1))
                }
            }

        } catch (e: Exception) {
            AppLogger.error("cacheExoPlayerDocument exception (2): $e")
            // Failures while building the writer, before any work is queued, are reported the same
            // way.
            mainHandler.post(ErrorNotifier(e, this, document, 0))
        }
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still create one
         * manager.
         */
        private val shared by lazy { DocumentCacheManager() }

        /**
         * The one manager of the app: its task and listener maps must be shared by every view
         * that shows a document.
         */
        @JvmStatic
        fun instance(): DocumentCacheManager = shared

        /**
         * Removes a cached document from the image, video or audio cache matching its type.
         */
        @JvmStatic
        fun removeCachedDocument(context: Context?, document: Document) {
            // The cached image is found with the same cache-only lookup and signature as
            // isImageCached, and this blocks the caller. If nothing is cached the lookup throws
            // and the error is only logged.
            if (document.isImage) {
                try {
                    val signature = ContactUtils.getCacheKey(document, true)!!
                    val url = GlideUrl(document.hd.url)
                    val imageFile = Glide.with(context!!)
                        .downloadOnly()
                        .load(url)
                        .signature(signature)
                        .onlyRetrieveFromCache(true)
                        .submit()
                        .get()
                    imageFile.delete()
                } catch (e: Exception) {
                    AppLogger.error("removeImageCache exception for doc iuid ${document.iuid}: $e")
                }
            } else if (document.isVideo) {
                try {
                    val dataHash = document.dataHash
                    // The key must be the one used when caching: dataHash for video and cacheKey
                    // for audio.
                    ExoplayerActivity.getCache(context!!).removeResource(dataHash)
                } catch (e: Exception) {
                    AppLogger.error("removeVideoCache exception for doc iuid ${document.iuid}: $e")
                }
            } else if (document.isAudio) {
                try {
                    val cacheKey = document.cacheKey
                    AudioCacheProvider.getCache(context!!).removeResource(cacheKey)
                } catch (e: Exception) {
                    AppLogger.error("removeAudioCache exception for doc iuid ${document.iuid}: $e")
                }
            } else {
                // Documents of other types are only logged, and nothing is removed.
                AppLogger.error("removeCachedDocument unsupported document type: ${document.type}")
            }
        }
    }
}
