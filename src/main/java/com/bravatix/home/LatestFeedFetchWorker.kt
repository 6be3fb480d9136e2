/*
 * Background job that fetches up to 50 activity-feed entries starting from a stored time cursor,
 * writes each into the local activity table, posts a feed refresh event and then advances the
 * cursor. It publishes key_is_loading as progress data around the API call. A null body, a failed
 * response or an exception asks WorkManager to retry, and from the third attempt the job fails
 * outright.
 */
package com.bravatix.home

import android.content.Context
import androidx.work.Data
import androidx.work.WorkerParameters
import apiclient.ApiClientInitializer
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import com.bravatix.models.ActivityLogsDb
import com.bravatix.models.ApiError
import com.bravatix.models.NotificationInfo
import com.bravatix.restapi2.BravaTixApiClient3
import com.bravatix.utils.AppLogger
import com.bravatix.workers.CoroutineWorkerWithLogin
import com.eltavik.helperclasses.AccountDataStore

class LatestFeedFetchWorker(context: Context, params: WorkerParameters) :
    CoroutineWorkerWithLogin(context, params) {
    private val apiClient: BravaTixApiClient3 by lazy(ApiClientInitializer)

    private val prefs by lazy {
        AccountDataStore.getInstance(applicationContext)
    }

    private val logTag = "LatestFeedFetchWorkerLogs"

    private fun setLoading(isLoading: Boolean) {
        val d = Data.Builder().putBoolean("key_is_loading", isLoading).build()
        setProgressAsync(d)
    }

    override suspend fun performWork(): Result {
        val lastIndex = prefs.getStringValue("last_index_time_activity")
        // A missing or non-numeric cursor becomes -1.
        val lastIndexTimeLatest = lastIndex?.toLongOrNull() ?: -1L
        setLoading(false)
        // runAttemptCount starts at 0, so attempts 0 and 1 call the API and attempt 2 returns
        // failure.
        if (runAttemptCount > 1) {
            return Result.failure()
        }
        AppLogger.logDebug(
            logTag,
            "performWork called, lastIndexTimeLatest: $lastIndexTimeLatest, runAttemptCount: $runAttemptCount, Making an API call"
        )
        try {
            setLoading(true)
            // A null response makes !! throw, which the catch below turns into a retry.
            val apiResponse = apiClient.getLatestFeed(lastIndexTimeLatest, 50)!!
            if (apiResponse.isSuccessful) {
                val body = apiResponse.body()
                if (body != null) {
                    val feedItems = body.results
                    val totalFeedEntries = body.results?.size
                    val lastPage = body.last_page
                    val lastIndex = body.last_index_time
                    AppLogger.logDebug(
                        logTag,
                        "API success, total feed entries: ${totalFeedEntries}, last page: $lastPage, lastIndex: $lastIndex"
                    )
                    var count = 0
                    if (!feedItems.isNullOrEmpty()) {
                        // Each entry is passed to addNewNotificationToActivityTable with true, and
                        // count tallies the entries handed over.
                        feedItems.forEach { entry: NotificationInfo? ->
                            ActivityLogsDb.addNewNotificationToActivityTable(entry, true)
                            count++
                        }
                    }

                    RxEventBus.postEvent(ChatRoomState("event_feed_refresh"))
                    // Without last_index_time the cursor stays put, so the next run asks from the
                    // same point.
                    if (lastIndex != null) {
                        prefs.setLongValue("last_index_time_activity", lastIndex)
                    }
                    AppLogger.logDebug(logTag, "$count feeds upserted")
                    return Result.success()
                } else {
                    val e = ApiError(apiResponse)
                    AppLogger.logError(
                        logTag,
                        "API success but response body is null. code: ${e?.getErrorCode()}, message: ${e?.message}",
                    )
                    return Result.retry()
                }
            }
            val e = ApiError(apiResponse)
            AppLogger.logError(
                logTag,
                "API failed. code: ${e?.getErrorCode()}, message: ${e?.message}",
            )
            return Result.retry()

        } catch (e: Exception) {
            AppLogger.logError(logTag, "Exception: $e")
        } finally {
            setLoading(false)
        }
        // Reached only when an exception was caught.
        return Result.retry()
    }
}
