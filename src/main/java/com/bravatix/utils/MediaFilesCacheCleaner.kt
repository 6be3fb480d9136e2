/*
 * A WorkManager job that empties the media cache directory. Any exception is printed and returned
 * as a failure result, so the job is not retried.
 */
package com.bravatix.utils

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class MediaFilesCacheCleaner(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        return try {
            AppUtils.clearDirectory(AppUtils.getMediaCacheDir())
            Result.success()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Result.failure()
        }
    }
}
