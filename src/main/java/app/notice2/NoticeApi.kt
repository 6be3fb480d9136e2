package app.notice2

import app.network.ApiClientManager
import com.bravatix.utils.AppLogger
import schedulers.RxSchedulers

/**
 * Fetches the newest page of a notices card while its screen is not open (the prefetch when a
 * notice of that card arrives) and stores it in the card's NoticeDbStore. One fetch per end point
 * runs at a time, and an end point fetched within the last minute is not fetched again.
 */
object NoticeApi {

    private const val MIN_FETCH_INTERVAL_MS = 60_000L

    private val lastFetchTimes = HashMap<String, Long>()
    private val runningFetches = HashSet<String>()

    @JvmStatic
    @Synchronized
    fun shouldFetch(apiEndPoint: String): Boolean {
        if (runningFetches.contains(apiEndPoint)) return false
        val lastFetch = lastFetchTimes[apiEndPoint] ?: return true
        return System.currentTimeMillis() - lastFetch > MIN_FETCH_INTERVAL_MS
    }

    /**
     * [onLoaded] and [onFailed], when they are Runnables, run after the page was stored or the
     * request failed; the prefetch passes none. [tag] only names the fetch in the log.
     */
    @JvmStatic
    fun fetchTopNotices(cardIuid: String, apiEndPoint: String, onLoaded: Any?, onFailed: Any?, tag: Any?) {
        synchronized(this) {
            runningFetches.add(apiEndPoint)
            lastFetchTimes[apiEndPoint] = System.currentTimeMillis()
        }
        ApiClientManager.getDefaultInstance().apiClient.getNoticeBoard(apiEndPoint, null)
            .subscribeOn(RxSchedulers.io)
            .subscribe({ response ->
                NoticeDbStore(cardIuid).storeNotices(response.results, false)
                finish(apiEndPoint)
                (onLoaded as? Runnable)?.run()
            }, { e ->
                AppLogger.log("NoticeApi: fetchTopNotices ${tag ?: cardIuid} failed: ${e.message}")
                finish(apiEndPoint)
                (onFailed as? Runnable)?.run()
            })
    }

    @Synchronized
    private fun finish(apiEndPoint: String) {
        runningFetches.remove(apiEndPoint)
    }
}
