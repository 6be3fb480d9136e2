package app.background.work

import app.chat.observers.ChatRoomState
import app.dialogs.SyncStatusSheet
import io.reactivex.functions.Consumer

/**
 * Event consumer of a screen; kind 23: SyncStatusSheet closes itself when the home screen posts
 * "rx_event_sync_status_screen" with event "stop" (the contacts tab was left).
 */
class LoadContactTask(val target: Any?, val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            23 -> {
                val event = value as ChatRoomState
                if (event.name == "rx_event_sync_status_screen" && event.attributes["event"] == "stop") {
                    (target as SyncStatusSheet).dismissAllowingStateLoss()
                }
            }
        }
    }
}
