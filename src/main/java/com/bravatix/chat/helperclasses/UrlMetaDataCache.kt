package com.bravatix.chat.helperclasses

import com.bravatix.datacache.DataCallback
import com.bravatix.datacache.ModelDataCache
import com.bravatix.models.ApiError
import ui.DialogUtils
import org.jsoup.nodes.Document
import io.reactivex.Observable
import mainthread.MainThreadScheduler
import net.BravaTix.BravaTix
import schedulers.RxSchedulers
import app.support.CommonUtils

/**
 * Data cache for the metadata of a url
 * @param key url whose metadata should be fetched
 * @param dataCacheCallBackV2 dataCache callback object
 */

class UrlMetaDataCache(key: String, dataCacheCallBackV2: DataCallback) : ModelDataCache("dataCache:source:masterDatabase", CACHE_TYPE, key) {

    val key: String = key

    /**
     * A call back for data from cache inside dataCacheV2
     */
    val dataCallback = dataCacheCallBackV2

    companion object {
        const val CACHE_TYPE = "url_meta_data_cache"
    }

    /**
     * Once set, this stops the network fetch in run(); nothing shown resets it.
     */
    private var isDataFromCacheGiven = false

    fun onFailure(t: Throwable?) {
        t?.printStackTrace()
        // Any throwable, including a failed retry in fetchDocument, reaches the callback as an
        // ApiError.
        val apiError = ApiError(t)
        dataCallback.onError(apiError.errorCode, apiError.message, apiError.status)
    }

    fun onSuccess(document: Document?) {

        // A null document produces no callback at all.
        if (document == null) {
            return
        }

        val urlMetaDAta = UrlMataDataDocument(document)

        // The fresh result goes to the callback with false, and only when setData returns true.
        if (setData(urlMetaDAta)) {
            dataCallback.onDataReceived(urlMetaDAta, false)
        }
    }

    fun fetchDocument(key: String): Document {
        var doc: Document
        try {
            // Any failure of the plain request is retried once. The retry uses a timeout of 10 *
            // 1000, a browser User-Agent, a Referer and redirect following. If the retry also
            // throws, that exception reaches the subscriber's error handler.
            doc = CommonUtils.createHttpRequest(key).get()
        } catch (e: Exception) {
            // retry with a browser user agent and a referer
            val con = CommonUtils.createHttpRequest(key)
            con.timeout(10 * 1000)
            con.header("User-Agent", "Mozilla/5.0 (Android 7.0; Mobile; rv:54.0) Gecko/54.0 Firefox/54.0")
            con.header("Referer", "https://www.google.com")
            con.followRedirects(true)
            doc = con.get()
        }
        return doc
    }

    /**
     * gives the cached data if present,
     * else fetches the document of the url when the network is available
     */
    fun run() {

        val dataFromCache = getDataFromCache(UrlMataDataDocument::class.java) as UrlMataDataDocument?
        if (dataFromCache != null) {
            this.isDataFromCacheGiven = true
            // Cached data is passed with true, which marks it as coming from the cache.
            this.dataCallback.onDataReceived(dataFromCache, true)
        }

        if (DialogUtils.isNetworkAvailable(BravaTix.instance)) {
            // A cache hit skips the fetch entirely, so a cached entry is not refreshed here.
            if (!isDataFromCacheGiven) {
                Observable.just(key).map {
                    // fetchDocument blocks, so it runs on the io scheduler; results are observed
                    // on the main thread.
                    fetchDocument(key)
                }.subscribeOn(RxSchedulers.io).observeOn(MainThreadScheduler.mainThread())
                    .subscribe(
                        { response -> onSuccess(response) },
                        { e -> onFailure(e) })
            }
        } else {
            if (!isDataFromCacheGiven) { // No data available in cache
                // Offline with nothing cached is reported as a connectivity error.
                val apiError = ApiError.badConnectivityApiError()
                this.dataCallback.onError(apiError.errorCode, apiError.message, apiError.status)
            }
        }
    }

}
