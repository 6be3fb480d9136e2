/*
 * Starts the offline channel processing as a JobIntentService task. The work fails without retry
 * when AccountDataStore.hasMci() is false and asks WorkManager to retry when no network is
 * present. Otherwise it enqueues ChannelDataProcessor under job id 987.
 */
package com.bravatix.workers

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.eltavik.helperclasses.AccountDataStore
import com.eltavik.offlinechannel.ChannelDataProcessor
import ui.DialogUtils

class OfflineChannelWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        return try {
            if (!AccountDataStore.hasMci()) {
                Result.failure()
            } else if (!DialogUtils.isNetworkAvailable(applicationContext)) {
                Result.retry()
            } else {
                val appContext = applicationContext
                try {
                    // 987 is the job id under which the channel processing is enqueued
                    JobIntentService.enqueueWork(
                        appContext,
                        ChannelDataProcessor::class.java,
                        987,
                        Intent(appContext, ChannelDataProcessor::class.java)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Success means only that enqueuing was attempted. An exception from enqueueWork
                // is printed and the work still succeeds, so it is not retried for that exception.
                Result.success()
            }
        } catch (e2: Exception) {
            e2.printStackTrace()
            Result.failure()
        }
    }
}
