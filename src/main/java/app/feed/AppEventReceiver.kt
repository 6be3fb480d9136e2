package app.feed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import com.bravatix.utils.AppLogger

/**
 * Local broadcasts forwarded to the app's event bus as a ChatRoomState named after the action,
 * with the intent's extras as attributes. Modes 3 and 4 are the contact lists ("contact_deleted"),
 * mode 7 the sign-in session events.
 */
class AppEventReceiver(val mode: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: return
        AppLogger.info("AppEventReceiver($mode): $action")
        val event = ChatRoomState(action)
        intent.extras?.let { extras ->
            for (key in extras.keySet()) {
                @Suppress("DEPRECATION")
                event.attributes[key] = extras.get(key)
            }
        }
        RxEventBus.postEvent(event)
    }
}
