/*
 * Helps start and describe the user info worker: it enqueues the worker as unique work under one
 * fixed name and a shared tag, builds the ongoing low-priority notification shown for it, and logs
 * with a common prefix. runAndKeep is the guarded entry point that never replaces work already
 * queued under that name.
 */
package app.background.work

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.bravatix.utils.AppLogger
import com.bravatix.workers.UserInfoWorker
import net.BravaTix.BravaTix
import net.BravaTix.R

object UserInfoWorkerHelper {

    private const val TAG = "UserInfoWorkerLogs"

    @JvmStatic
    fun logWorkerInfo(message: String) {
        // Logs at error level with the tag prefixed, while logWorkerStetho uses info level.
        AppLogger.error("$TAG: " + message)
    }

    @JvmStatic
    fun logWorkerStetho(message: String) {
        AppLogger.info("$TAG: " + message)
    }

    @JvmStatic
    fun buildLowPriorityNotification(context: Context): NotificationCompat.Builder {
        val resources = context.resources
        val channelId = "ita.notifications.lowpriority"
        // The same title string fills the title, text and ticker; the notification is ongoing,
        // alerts only once and posts on the low-priority channel id.
        return NotificationCompat.Builder(context, channelId)
            .setContentTitle(resources.getString(R.string.low_priority_user_info_notification_title))
            .setContentText(resources.getString(R.string.low_priority_user_info_notification_title))
            .setTicker(resources.getString(R.string.low_priority_user_info_notification_title))
            .setCategory(NotificationCompat.CATEGORY_PROGRESS)
            .setSmallIcon(R.drawable.png_ic_stat_notify)
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .setColor(ContextCompat.getColor(context, R.color.ita_orange))

    }

    @JvmStatic
    fun enqueueUserInfoWork(policy: ExistingWorkPolicy) {
        // Because the work is unique by name, the policy passed in decides what happens when work
        // named "user_info_worker" already exists.
        val workRequest = OneTimeWorkRequest.Builder(UserInfoWorker::class.java)
            .addTag("com.bravatix.app_worker_common_tag")
            .build()

        WorkManager.getInstance(BravaTix.getAppContext())
            .beginUniqueWork("user_info_worker", policy, workRequest)
            .enqueue()
    }

    @JvmStatic
    fun runAndKeep() {
        try {
            // With KEEP, existing unfinished work under that name stays and this request is
            // dropped; enqueue failures are logged rather than thrown.
            enqueueUserInfoWork(ExistingWorkPolicy.KEEP)
            AppLogger.info("$TAG: runAndKeep called")
        } catch (e: Exception) {
            logWorkerInfo("runAndKeep: exception while starting worker: $e")
        }
    }
}
