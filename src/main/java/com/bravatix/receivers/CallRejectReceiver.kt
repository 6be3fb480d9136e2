/*
 * Handles a broadcast by first posting an "end_ringing_service" ChatRoomState on the event bus,
 * whatever the intent holds. Then, only for the "action.END_CALL" action with a non-null
 * "extras_meeting_iuid" extra, it runs a CallRejectTask on an IO coroutine, handing it this
 * receiver, the meeting id, the intent and the possibly null context.
 */
package com.bravatix.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus

import com.bravatix.utils.AppLogger

import app.contactdetails.LazyInitializer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.callnotify.CallRejectTask

import app.videocompression.ErrorLogger

class CallRejectReceiver : BroadcastReceiver() {
    @JvmField
    val lazyValue = lazy(LazyInitializer(4))

    override fun onReceive(
        context: Context?,
        intent: Intent?
    ) {
        /** cancel ringtone service */
        RxEventBus.post(ChatRoomState("end_ringing_service"))

        // The ringing event above is posted before this check, so it goes out even for a null
        // intent or another action.
        if (intent == null) return

        if (intent.action == "action.END_CALL") {
            val meetingIuid = intent.getStringExtra("extras_meeting_iuid")

            if (meetingIuid == null) {
                AppLogger.error("meeting iuid is null, cannot reject call")
                return
            }

            try {
                CoroutineScope(Dispatchers.IO).launch {
                    // The label is needed because a bare this inside launch refers to the
                    // CoroutineScope, not the receiver.
                    CallRejectTask(this@CallRejectReceiver, meetingIuid, intent, context).execute()
                }
            } catch (e: Exception) {
                ErrorLogger.logException(e, "reject call exception(2): ")
            }
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
