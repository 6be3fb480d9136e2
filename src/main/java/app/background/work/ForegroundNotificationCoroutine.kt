/*
 * Moves the post-sending worker into the foreground by building a notification from the unsent
 * posts and passing it to WorkManager with notification id 100. On Android Q (API 29) and later,
 * the data-sync foreground service type is also declared.
 */
package app.background.work

import android.content.pm.ServiceInfo
import android.os.Build
import androidx.work.ForegroundInfo
import com.bravatix.cardfragments.notice.models.Post
import com.bravatix.workers.PostSenderWorker

suspend fun foregroundNotificationCoroutine(worker: PostSenderWorker, unsentPostSenders: List<Post>) {
    val context = worker.applicationContext
    val notification = NotificationBuilder.create(context, unsentPostSenders)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        worker.setForeground(
            ForegroundInfo(
                100,
                notification.build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        )
    } else {
        // Before Q, ForegroundInfo takes no service type, so only the id and notification are
        // passed.
        worker.setForeground(
            ForegroundInfo(
                100,
                notification.build()
            )
        )
    }
}
