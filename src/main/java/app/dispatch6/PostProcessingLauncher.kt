/*
 * Starts and reports on contact post-processing. enqueueWork submits a ContactPostProcessingWorker
 * as unique work under a fixed name with a shared tag; runAndAppend calls it with APPEND and logs
 * the result. buildProgressNotification makes an ongoing progress notification from current and
 * total counts, and the two log helpers prefix messages before passing them to AppLogger.
 */
package app.dispatch6

import com.bravatix.utils.AppLogger
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import net.BravaTix.BravaTix
import net.BravaTix.R
import net.BravaTix.services.ContactPostProcessingWorker

object PostProcessingLauncher {

    /** Build the common-style progress notification */
    fun buildProgressNotification(
        context: Context,
        current: Int,
        total: Int
    ): NotificationCompat.Builder {
        val title = context.getString(R.string.preparing_your_name_cards)
        // -1 in either count means unknown: no subtext and an indeterminate bar; current 30 of
        // total 120 instead gives a determinate bar a quarter full.
        val subText = if (total == -1 || current == -1) {
            null
        } else {
            context.getString(R.string.contacts_processed, current.toString(), total.toString())
        }
        // setOnlyAlertOnce keeps updates with new counts from alerting again, and setOngoing stops
        // the user from swiping it away.
        val builder = NotificationCompat.Builder(context, "ita.notifications.lowpriority")
            .setContentTitle(title)
            .setContentText(subText)
            .setTicker(title)
            .setCategory(NotificationCompat.CATEGORY_PROGRESS)
            .setSmallIcon(R.drawable.ic_itaappstate_sheild)
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .setProgress(total, current, total == -1 || current == -1)
            .setColor(ContextCompat.getColor(context, R.color.PrimaryColor500))
        return builder
    }

    fun log(msg: String) {
        AppLogger.logError("PostProcessingLogs: " + msg)
    }

    fun logDebug(msg: String) {
        AppLogger.info("PostProcessingLogs: " + msg)
    }


    /**
     * Enqueue the ContactPostProcessingWorker
     */
    fun enqueueWork(
        policy: ExistingWorkPolicy
    ) {
        val workRequest = OneTimeWorkRequestBuilder<ContactPostProcessingWorker>()
            .addTag("com.bravatix.app_worker_common_tag")
            .build()

        // With a unique name the policy decides what happens to existing work of that name: APPEND
        // runs the new request after it, REPLACE cancels it, KEEP drops the new request.
        WorkManager.getInstance(BravaTix.instance)
            .beginUniqueWork(
                "post_processing_worker",
                policy,
                workRequest
            )
            .enqueue()
    }

    /**
     * Runs this worker by appending to any current pending or running work.
     */
    @JvmStatic
    fun runAndAppend() {
        // Failures such as WorkManager not being initialized are logged instead of thrown to the
        // caller.
        try {
            enqueueWork(ExistingWorkPolicy.APPEND)
            logDebug("runAndAppend called")
        } catch (e: Exception) {
            log("runAndAppend: exception while starting worker: $e")
        }
    }
}
