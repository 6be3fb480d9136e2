/*
 * Logs each broadcast it receives and, when the context is present, starts a notification refresh
 * on the IO dispatcher in a new MainScope; a null context is logged and the broadcast ignored.
 */
package com.bravatix.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.bravatix.utils.AppLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import app.callnotify.NotificationRefresher

import app.videocompression.ErrorLogger

class BootCompleteReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        AppLogger.info("onReceive called")
        if (context == null) {
            AppLogger.error("onReceive: context is null!")
            return
        }

        try {
            MainScope().launch(Dispatchers.IO) {
                NotificationRefresher(context).refresh()
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e, "onReceive exception(2): ")
        }
    }
}
