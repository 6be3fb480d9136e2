package com.bravatix.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.bravatix.utils.AppLogger
import com.eltavik.helperclasses.AccountDataStore

/** Base worker class with login logic.
 *
 * Failure Handling:
 *
 * If user is not logged in [doWork] will return [Result.failure],
 * otherwise call [doLoggedInWork]
 *
 */
abstract class WorkerWithLogin(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    /**
     * Final so that every subclass gets the login check. A logged-out user gets a failure, which
     * is not retried.
     */
    final override fun doWork(): Result {
        if (!AccountDataStore.hasMci()) {
            AppLogger.e("user is not logged in, terminating worker")
            return Result.failure()
        }
        return doLoggedInWork()
    }

    /** Doesn't perform lifecycle logic, subclasses must override to perform work */
    abstract fun doLoggedInWork() : Result
}
