/*
 * Base for coroutine workers that must run only for a logged-in user: doWork fails at once when
 * the user is logged out and otherwise returns the result of the subclass's performWork.
 */
package com.bravatix.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.bravatix.utils.AppLogger
import com.eltavik.helperclasses.AccountDataStore

abstract class CoroutineWorkerWithLogin(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        applicationContext
        if(!AccountDataStore.isLoggedIn()) {
            AppLogger.logError("user is not logged in, terminating worker")
            return Result.failure()
        }
        return performWork()
    }

    abstract suspend fun performWork(): Result
}
