/*
 * Sends locally changed user settings to the server in the background. doWork fails without a
 * logged-in account, asks to retry when offline, and calls sendUserSettings only when the
 * preferences report dirty settings. sendUserSettings wraps the stored settings state under a
 * "data" key and subscribes to an Rx request. The subscription runs asynchronously, so doWork
 * returns before the server answers, and ApiCallbackObserver handles the reply.
 */
package com.bravatix.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.JsonObject
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import app.network.ApiClientManager
import app.background.work.ApiCallbackObserver
import schedulers.RxSchedulers
import mainthread.MainThreadScheduler
import ui.DialogUtils

class UserSettingsSyncWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    override fun doWork(): Result {

        try {
            // Without a logged-in account this returns failure, which WorkManager does not retry.
            if (!AccountDataStore.hasMci()) {
                return Result.failure()
            }

            // Check if network is available
            if (!DialogUtils.isNetworkConnected(applicationContext)) {
                // Retry lets WorkManager run the work again later instead of dropping the pending
                // settings.
                return Result.retry()
            }

            // This inner catch handles errors from reading preferences or starting the send, with
            // the same logging and crash report as the outer catch.
            try {
                if (AppPreferences.getInstance(applicationContext).isSettingsDirty()) {
                    AppLogger.d("doWork: User settings state is dirty")
                    sendUserSettings()
                } else {
                    AppLogger.d("doWork: User settings state is not dirty. Returning...")
                }

            } catch (e: Exception) {
                AppLogger.e("doWork: Crash! Reason: ${e.message}")
                e.printStackTrace()
                AppUtils.reportCrash(AccountDataStore.getInstance(), e)
                return Result.failure()
            }
            // Success is returned both when nothing was dirty and when a send was only started, so
            // it says nothing about the server's answer.
            return Result.success()
        } catch (e: Exception) {
            AppLogger.e("doWork: Crash! Reason: ${e.message}")
            e.printStackTrace()
            AppUtils.reportCrash(AccountDataStore.getInstance(), e)
            return Result.failure()
        }
    }

    /**
     * Send the user settings state to the server.
     */
    fun sendUserSettings() {

        AppLogger.d("sendUserSettings: Sending user settings.")

        try {
            val appPreferences = AppPreferences.getInstance(applicationContext)
            AppLogger.d("sendUserSettings: Settings state is dirty. Sending the data to the server.")
            val jsonObject = JsonObject()
            val dataJsonObject = appPreferences.userSettingsState
            jsonObject.add("data", dataJsonObject)
            // The pending flag is cleared only after a 200 answer (ApiCallbackObserver kind 0).
            // After a failed request it stays set, so a later run sends the settings again.
            ApiClientManager.getDefaultInstance().cachedClient
                    .sendUserSettings(jsonObject)
                    .subscribeOn(RxSchedulers.io())
                    .observeOn(MainThreadScheduler.get())
                    .subscribe(ApiCallbackObserver(0, this, appPreferences))

        } catch (ex: java.lang.Exception) {
            AppLogger.e("sendUserSettings: Crash! Reason: ${ex.message}")
            ex.printStackTrace()
            // The exception is swallowed here, so doWork still returns success after a failed
            // send.
            AppUtils.reportCrash(AccountDataStore.getInstance(), ex)
        }
    }
}
