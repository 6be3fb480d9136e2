package app.callnotify

import android.app.NotificationManager
import android.content.Context
import android.content.Intent

/**
 * Runs on the main thread after the server accepted a call reject: the incoming-call notification
 * named by the intent's "extras_notification_id" is dismissed. Without that extra nothing changes.
 */
class TimeoutRunnable2(private val intent: Intent, private val context: Context?) : Runnable {

    override fun run() {
        if (intent.hasExtra("extras_notification_id")) {
            val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            notificationManager?.cancel(intent.getIntExtra("extras_notification_id", -1))
        }
    }
}
