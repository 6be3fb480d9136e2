/*
 * Downloads the connected-users list page by page into the local user-info cache, resuming from an
 * index kept in shared preferences. performWork loops: it requests the page after lastIndex, saves
 * the converted entries, stores the new index, and stops once a response marks the last page. An
 * HTTP error or a null body returns retry; missing paging fields or an exception return failure.
 * Progress data and analytics are opened at the start and closed by finish, which the finally
 * block runs on every exit from the loop and which a main-thread timeout can also trigger.
 */
package com.bravatix.workers

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.work.Data
import androidx.work.WorkerParameters
import analytics.EventLogger
import com.bravatix.models.ApiError
import com.bravatix.restapi2.BravaTixApiClient3
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import app.feed.query.UserInfoCache
import app.feed.query.UserInfoDao
import app.feed.query.DatabaseProvider
import app.network.ApiClientManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.background.work.UserInfoWorkerHelper

class UserInfoWorker (context : Context, workerParams : WorkerParameters)
    : CoroutineWorkerWithLogin(context, workerParams) {

    /**
     * Index sent with the next request; loaded from preferences, then replaced by each response's
     * lastIndex.
     */
    private var lastIndex: Long = 0
    private var lastPage: Boolean = false
    private lateinit var iSharedPreferenceManager: AppPreferences
    /**
     * Stays true until a run pages through the whole list; it is reported in the progress data and
     * analytics.
     */
    private var runningFirstTime: Boolean = false
    /**
     * Random 16-character id added to the analytics fields at the start of each run.
     */
    private lateinit var sessionId: String

    private val repository: UserInfoDao by lazy { DatabaseProvider.getOrCreateAppDatabase(applicationContext).settingsDao }
    private val apiClient: BravaTixApiClient3 by lazy { ApiClientManager.getDefaultInstance().apiClientV3 }

    /**
     * Bound to the main looper, so timeoutRunnable runs on the main thread, apart from the
     * worker's coroutine.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Closes the run's progress and analytics if the work takes too long
    private val timeoutRunnable = Runnable {
        finish(lastStartTime, 0)
    }

    private val analytics by lazy { EventLogger("user_info_worker", true, true) }

    override suspend fun performWork(): Result {
        lastStartTime = System.currentTimeMillis()

        // runAttemptCount starts at 0, so attempts 0 and 1 run the loop and attempt 2 fails at
        // once, without finish or analytics.
        if (runAttemptCount > 1) {
            UserInfoWorkerHelper.logWorkerInfo("already retried once, returning...")
            return Result.failure()
        }

        sessionId = AppUtils.getRandomString(16)
        iSharedPreferenceManager = AppPreferences.getInstance(applicationContext)
        // Defaults to true when the flag has never been written.
        runningFirstTime = iSharedPreferenceManager.pref.getBoolean("pref_user_info_worker_running_first_time", true)

        analytics.status = "started"
        analytics.putField("session_id", sessionId)
        analytics.putField("retry_cnt", runAttemptCount.toString())
        analytics.putField("first_load", runningFirstTime.toString())
        analytics.send()

        setLoadingState(true, runningFirstTime)

        // A retry resumes here: if earlier pages stored 200 and a later request failed, the next
        // attempt asks for the page after 200.
        lastIndex = iSharedPreferenceManager.pref.getLong("pref_user_info_last_index_time", 0)
        UserInfoWorkerHelper.logWorkerStetho("performWork called, stored lastIndex: $lastIndex")

        // 360000 ms is six minutes; finish removes this callback, so it fires only if the run is
        // still going then.
        handler.postDelayed(timeoutRunnable, 360000L)
        var totalStored = 0
        val startTime = System.currentTimeMillis()

        try {
            do {
                UserInfoWorkerHelper.logWorkerStetho("loop: making an API call with last index: $lastIndex")

                val callStartTime = System.currentTimeMillis()
                val response = apiClient.getConnectedUsers(lastIndex)
                if (!response.isSuccessful) {
                    val apiError = ApiError(response)
                    reportRetry("unsuccessful", apiError)
                    // Pages saved before this point keep their stored index, so the retry does not
                    // fetch them again.
                    return Result.retry()
                }

                val body = response.body()
                if (body == null) {
                    val apiError = ApiError(response)
                    reportRetry("body null", apiError)
                    return Result.retry()
                }

                val results = body.results
                if (results.isNullOrEmpty()) {
                    UserInfoWorkerHelper.logWorkerInfo("No results found. Count: ${body.count}")
                } else {
                    // Entries whose toUserInfoCache returns null are dropped, so totalStored
                    // counts only entries actually saved.
                    val temp = ArrayList<UserInfoCache>()
                    results.forEach {
                        val cache = it.toUserInfoCache()
                        if (cache != null) {
                            temp.add(cache)
                        }
                    }

                    temp.forEach {
                        // Each entry is saved through its own saveInTransaction call, not in one
                        // batch.
                        repository.saveInTransaction(it)
                    }
                    totalStored += temp.size
                    // The cache-backed contact lists (the home screen's Contacts tab) reload on this.
                    app.chat.observers.RxEventBus.post(events.UserInfoCacheChangedEvent())
                }

                val lastId = body.lastIndex
                // When lastId is null, lastIndex keeps its old value, so a page that is not the
                // last ends the run instead of repeating the same request.
                if (lastId == null) {
                    UserInfoWorkerHelper.logWorkerInfo("last index value is null!")
                    // On the last page a missing lastId is accepted; the loop then ends at the
                    // lastPage check below.
                    if (body.lastPage != true) {
                        analytics.status = "error"
                        analytics.putField("message", "Last index not found in response")
                        return Result.failure()
                    }
                } else {
                    lastIndex = lastId

                    // This is Kotlin's scope apply, not SharedPreferences.apply; commit writes the
                    // index synchronously before the next request.
                    iSharedPreferenceManager.editor.apply {
                        putLong("pref_user_info_last_index_time", lastId)
                        commit()
                    }
                }

                val _lastPage = body.lastPage
                // Without lastPage the loop cannot tell when to stop, so the run fails rather than
                // requesting again.
                if (_lastPage == null) {
                    UserInfoWorkerHelper.logWorkerInfo("last page is null! returning to avoid making further API calls")
                    analytics.status = "error"
                    analytics.putField("message", "Last page not found in response")
                    return Result.failure()
                } else {
                    lastPage = _lastPage
                }

                // Null when the page had no results list, so the log shows "null entries".
                val count = results?.size
                val timeTook = System.currentTimeMillis() - callStartTime
                UserInfoWorkerHelper.logWorkerStetho("loop: finished $count entries, " +
                        "time took: $timeTook ms, lastPage: $_lastPage, lastIndex: $lastId")
            } while (!lastPage)

            // Cleared only after the loop reaches the last page, so a failed or retried run still
            // counts as a first load.
            if (runningFirstTime) {
                iSharedPreferenceManager.setBoolean("pref_user_info_worker_running_first_time", false)
            }

            analytics.status = "success"
            UserInfoWorkerHelper.logWorkerStetho("Success! Total contacts stored: $totalStored")

            return Result.success()

        } catch (e: Exception) {
            val apiError = ApiError(e)
            UserInfoWorkerHelper.logWorkerInfo("exception: $e, apiMsg: ${apiError.message}, code: ${apiError.errorCode}")
            analytics.status = "error"
            analytics.putField("message", apiError.message)
            return Result.failure()
        } finally {
            // Runs after every return inside try, including the retry and failure paths, so
            // progress is cleared and analytics are sent.
            finish(startTime, totalStored)
        }
    }

    /**
     * Only records the error; finish sends it when the finally block runs.
     */
    private fun reportRetry(outcome: String, apiError: ApiError?) {
        UserInfoWorkerHelper.logWorkerInfo("response $outcome, " +
                "message: ${apiError?.message}, code: ${apiError?.errorCode}, retrying...")
        analytics.status = "error"
        analytics.putField("message", apiError?.message)
        analytics.putField("error_code", apiError?.errorCode)
    }

    /**
     * Measures the time from startTime, then sends the closing analytics event with the count and
     * lastPage.
     */
    private fun finish(startTime: Long, totalStored: Int) {
        setLoadingState(false, runningFirstTime)
        UserInfoWorkerHelper.logWorkerStetho("completed. Total contacts stored: $totalStored, " +
                "currentLastIndex: $lastIndex, lastPage: $lastPage, " +
                "timeTook: ${System.currentTimeMillis() - startTime} ms")

        handler.removeCallbacks(timeoutRunnable)
        analytics.putField("time_total", (System.currentTimeMillis() - startTime).toString())
        analytics.putField("contacts_cnt", totalStored.toString())
        analytics.putField("last_page", lastPage.toString())
        analytics.send()
    }

    /**
     * Observers of the work's progress read these two keys.
     */
    private fun setLoadingState (isLoading: Boolean, isRunningFirstTime: Boolean) {
        setProgressAsync(Data.Builder()
                .putBoolean("key_is_loading", isLoading)
                .putBoolean("key_is_running_first_time", isRunningFirstTime)
                .build())
    }

    companion object {
        /**
         * Shared by all instances; set at the start of each performWork and used by
         * timeoutRunnable as its start time.
         */
        var lastStartTime: Long = 0
            private set

        @JvmStatic
        fun clearLog() {
            UserInfoWorkerHelper.runAndKeep()
        }
    }
}
