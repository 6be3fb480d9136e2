/*
 * Pages backward through the feed and copies every returned entry into the local activity table,
 * until the server reports the last page or 20 attempts are used. The loop state lives in the
 * account manager: the "all_feeds_inserted" flag and the "last_index_time_feed_oldest" cursor are
 * read again at the top of each iteration, and each successful page writes them back under those
 * same keys. While fetching, progress data marks loading, and each parsed page posts a refresh
 * event on the event bus. Failures are only logged.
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
import com.bravatix.models.NotificationResponse
import com.bravatix.restapi2.BravaTixApiClient3
import com.bravatix.utils.AppLogger
import com.bravatix.workers.CoroutineWorkerWithLogin
import com.eltavik.helperclasses.IAccountManager
import retrofit2.Response

class FeedFetchWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorkerWithLogin(context, workerParams) {

    private val apiClient: BravaTixApiClient3 by lazy(ApiClientInitializer)
    private val accountManager: IAccountManager by lazy { IAccountManager.getOrCreateInstance(applicationContext) }
    /**
     * An instance field that performWork never resets, so the 20-attempt cap counts across this
     * worker instance, not per call.
     */
    private var attempts = 0
    private val logTag = "FeedFetchWorkerLogs"

    override suspend fun performWork(): Result {
        AppLogger.logInfo(logTag, "performWork called")

        var successfulApiCalls = 0
        var totalInserted = 0

        // Every pass counts as an attempt, whether it succeeds, fails or throws. With the server
        // always failing, the loop stops after 20 requests.
        while (attempts < 20) {
            // toBooleanStrictOrNull accepts only exactly "true" or "false". A missing key or any
            // other text counts as not finished.
            val isAllFeedsInserted: Boolean =
                accountManager.getStringValue("all_feeds_inserted")?.toBooleanStrictOrNull()
                    ?: false
            // A missing or unparseable cursor becomes -1, which is sent as the time for the first
            // request.
            val lastIndexTimeOldest: Long =
                accountManager.getStringValue("last_index_time_feed_oldest")
                    ?.toLongOrNull() ?: -1L

            if (isAllFeedsInserted) {
                AppLogger.logInfo(logTag, "All feeds are inserted, breaking out of the loop. Counter: $attempts, lastIndexTimeOldest: $lastIndexTimeOldest")
                break
            }

            try {
                AppLogger.logInfo(logTag, "Making an API call with lastIndexTimeOldest: $lastIndexTimeOldest")
                setProgressAsync(Data.Builder().putBoolean("key_is_loading", true).build())
                // If the client returns null, the !! throws. The catch below logs it, and it still
                // uses one attempt.
                val response: Response<NotificationResponse> = apiClient.getFeedByTime(
                    lastIndexTimeOldest,
                    "desc",
                    50
                )!!

                if (response.isSuccessful) {
                    successfulApiCalls++
                    response.body()?.let {
                        val entries = it.results
                        AppLogger.logInfo(logTag, "API success, total feed entries: ${it.results?.size}, last page: ${it.last_page}, lastIndex: ${it.last_index}")
                        // A page with no entries still posts the refresh event and advances the
                        // cursor below.
                        if (!entries.isNullOrEmpty()) {
                            for (entry in entries) {
                                ActivityLogsDb.addNewNotificationToActivityTable(entry, true)
                                totalInserted += 1
                            }
                        }
                        RxEventBus.postEvent(ChatRoomState("event_feed_refresh"))
                        // If last_index is null, the cursor stays the same, so the next iteration
                        // repeats the same request.
                        it.last_index?.let { lastIndex ->
                            accountManager.setLongValue("last_index_time_feed_oldest", lastIndex.toLong())
                        }
                        // Only an explicit true ends paging. A null last_page counts as more pages
                        // remaining.
                        if (it.last_page == true) {
                            accountManager.setBooleanValue("all_feeds_inserted", true)
                        }
                    } ?: run {
                        val error = ApiError(response)
                        AppLogger.logError(logTag, "API success but response body is null. code: ${error.errorCode}, message: ${error.message}")
                    }
                } else {
                    val error = ApiError(response)
                    AppLogger.logError(logTag, "API failed. code: ${error.errorCode}, message: ${error.message}")
                }
            } catch (e: Exception) {
                AppLogger.logError(logTag, "Exception: $e")
            } finally {
                // Sitting in finally, the increment runs even when an exception was caught, so the
                // loop always terminates.
                attempts++
            }
        }
        // Reset loading state explicitly before completing the work
        setProgressAsync(Data.Builder().putBoolean("key_is_loading", false).build())
        AppLogger.logInfo(logTag, "End of while loop, total feed inserted: $totalInserted, success API count: $successfulApiCalls")
        // Success is returned even when every call failed, so WorkManager does not schedule a
        // retry for this run.
        return Result.success()
    }
}
