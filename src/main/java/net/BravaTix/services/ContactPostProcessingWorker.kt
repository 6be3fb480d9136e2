/*
 * Works through every contact that is not deleted and still has its post-processing flag set, in
 * ascending id order and in batches of 50. Each batch is indexed for search, has its activity logs
 * updated and then has its flag cleared. Progress goes to WorkManager after each batch and may
 * also update a foreground notification. Once the loop ends it counts flagged contacts again and
 * enqueues itself once more if any remain. The shared counters and the main-thread handler hold
 * state for a single run, and doLoggedInWork's finally block cancels the pending timer and sends
 * the analytics event.
 */
package net.BravaTix.services

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.bravatix.models.ActivityLogsUpdater
import app.dispatch6.PostProcessingLauncher
import app.search.ContactIndex
import app.session.SessionServices
import analytics.EventLogger
import com.bravatix.models.ContactDb
import com.bravatix.models.ContactDbDao
import com.bravatix.models.ContactDbManager
import com.bravatix.models.IContact
import com.bravatix.workers.WorkerWithLogin

class ContactPostProcessingWorker(context: Context, workerParams: WorkerParameters) : WorkerWithLogin(context, workerParams) {

    /**
     * Created fresh on each doLoggedInWork call and sent in its finally block, so runWork reports
     * through null-safe calls.
     */
    private var analyticsLogger: EventLogger? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Gates every notification attempt; showForegroundNotification returns at once while this is
     * false.
     */
    private var showForegroundNotification = false
    /**
     * Stays -1 until the query has counted the flagged contacts, and is then the total that both
     * progress reports and the notification use.
     */
    private var contactsToProcessSize = -1
    /**
     * Grows by each batch size after that batch is processed; with 120 contacts it goes 50, 100,
     * 120.
     */
    private var contactsProcessedCount = 0

    /**
     * runWork builds the Result, and the finally block runs whether runWork returns or throws, so
     * timer cleanup and analytics happen on every exit.
     */
    override fun doLoggedInWork(): Result {
        PostProcessingLauncher.logDebug("performWork called")
        analyticsLogger = EventLogger("sync_post_process", true, false)
        return try {
            runWork()
        } finally {
            // Drops the delayed notification call posted in runWork if the work ends before it
            // fires.
            mainHandler.removeCallbacksAndMessages(null)
            analyticsLogger?.send()
        }
    }

    private fun runWork(): Result {
        try {

            // Posts a notification call to the main thread after 360000 ms (6 * 60 * 1000).
            mainHandler.postDelayed({ showForegroundNotification() }, 6 * 60 * 1000L)
            val multiRoleHolderService = ActivityLogsUpdater(applicationContext)
            val contactDao = SessionServices.readableSession.contactDbDao

            // Process current set of contacts to process
            val processStartTime = System.currentTimeMillis()
            // Selects non-deleted contacts whose Dirty_post_process flag is true, ordered by id so
            // batches follow a stable order.
            val queryBuilder = contactDao.queryBuilder()
            queryBuilder.where(ContactDbDao.Properties.Deleted.eq(false))
            queryBuilder.where(ContactDbDao.Properties.Dirty_post_process.eq(true))
            queryBuilder.orderAsc(ContactDbDao.Properties.Id)
            // The lazy list is read by position in the loop below, and its size fixes how many
            // contacts this run handles.
            val contactsToProcessQuery = queryBuilder.listLazy()
            contactsToProcessSize = contactsToProcessQuery.size
            // With nothing flagged the run ends here as a plain success, with no progress report,
            // notification or recount.
            if (contactsToProcessSize > 0) {
                PostProcessingLauncher.logDebug("Found total contacts to process: $contactsToProcessSize in ${System.currentTimeMillis() - processStartTime} ms")
            } else {
                PostProcessingLauncher.logDebug("No contacts to process, returning")
                return Result.success()
            }

            // First report is 0 processed out of the full count.
            reportProgress()
            showForegroundNotification()

            val contactsBatch = ArrayList<IContact>()
            val contactDbBatch = ArrayList<ContactDb>()
            val processingLoopStartTime = System.currentTimeMillis()
            var totalTimeIndexing = 0L
            var totalTimeLogs = 0L
            var totalTimeResetFlag = 0L
            var usersCount = 0
            // Contacts pile up until 50 are waiting, then that batch is processed and both lists
            // are cleared; with 120 contacts batches run at indexes 49 and 99, and the last 20 go
            // through the block after the loop.
            for (index in 0 until contactsToProcessSize) {
                val contactDb = contactsToProcessQuery[index] as ContactDb
                val contact = contactDb.toIContactWithRawContacts()
                // Counted only for the debug log written after the final partial batch.
                if (!contact.user_iuid.isNullOrBlank()) {
                    usersCount++
                }
                contactsBatch.add(contact)
                contactDbBatch.add(contactDb)
                // contactsBatch and contactDbBatch stay the same length, so processBatch gets
                // matching entries in each list.
                if (contactsBatch.size >= 50) {
                    val batchStartTime = System.currentTimeMillis()
                    val (timeIndexing, timeLogs, timeResetFlag) = processBatch(contactsBatch, contactDbBatch, multiRoleHolderService)
                    totalTimeIndexing += timeIndexing
                    totalTimeLogs += timeLogs
                    totalTimeResetFlag += timeResetFlag
                    PostProcessingLauncher.logDebug("Processing ${contactsBatch.size} took ${System.currentTimeMillis() - batchStartTime} ms."
                            + " Indexing took $timeIndexing ms, call log updation took $timeLogs ms, reset flag took $timeResetFlag ms")
                    // Progress
                    contactsProcessedCount += contactsBatch.size
                    reportProgress()
                    showForegroundNotification()
                    // Clear the batches
                    contactsBatch.clear()
                    contactDbBatch.clear()
                }
            }
            // Index remaining contacts
            if (contactsBatch.isNotEmpty()) {
                // Reached only when the count is not a multiple of 50; with 100 contacts it is
                // skipped.
                val batchStartTime = System.currentTimeMillis()
                val (timeIndexing, timeLogs, timeResetFlag) = processBatch(contactsBatch, contactDbBatch, multiRoleHolderService)
                totalTimeIndexing += timeIndexing
                totalTimeLogs += timeLogs
                totalTimeResetFlag += timeResetFlag
                PostProcessingLauncher.logDebug("Processing rem. ${contactsBatch.size} took ${System.currentTimeMillis() - batchStartTime} ms."
                        + " Indexing took $timeIndexing ms, call log updation took $timeLogs ms, reset flag took $timeResetFlag ms"
                        + ", total users: $usersCount")
                contactsProcessedCount += contactsBatch.size
                // Final progress, show anyway
                reportProgress()
                showForegroundNotification()
                // Clear the batches
                contactsBatch.clear()
                contactDbBatch.clear()
            }
            // Makes sure a report follows the last batch even when the remainder block was
            // skipped.
            reportProgress()

            // Check if there are any remaining contacts to process, if yes, enqueue the ContactPostProcessingWorker again
            val queryBuilderPostProcess = contactDao.queryBuilder()
            queryBuilderPostProcess.where(ContactDbDao.Properties.Deleted.eq(false))
            queryBuilderPostProcess.where(ContactDbDao.Properties.Dirty_post_process.eq(true))
            queryBuilderPostProcess.orderAsc(ContactDbDao.Properties.Id)
            // Counts contacts still flagged after this run, such as ones flagged while it was
            // working, because processed ones had their flag cleared in processBatch.
            val remainingContacts = queryBuilderPostProcess.count()
            if (remainingContacts > 0) {
                PostProcessingLauncher.logDebug("There are remaining $remainingContacts contacts to process, enqueuing worker")
                // Enqueues another run so the contacts counted above are handled later.
                PostProcessingLauncher.runAndAppend()
            }

            val processEndTime = System.currentTimeMillis()
            PostProcessingLauncher.logDebug("Processing of $contactsToProcessSize done in ${processEndTime - processingLoopStartTime} ms")

            analyticsLogger?.status = "success"
            analyticsLogger?.putField("time_total", "${processEndTime - processingLoopStartTime}")
            analyticsLogger?.putField("time_index", "$totalTimeIndexing")
            analyticsLogger?.putField("time_call_logs", "$totalTimeLogs")
            analyticsLogger?.putField("time_reset_flag", "$totalTimeResetFlag")
            analyticsLogger?.putField("contacts_cnt", "$contactsToProcessSize")
            analyticsLogger?.putField("rem_contacts_cnt", "$remainingContacts")
            // The output data repeats the total under the same key the progress reports use.
            return Result.success(Data.Builder().putInt("contacts_to_process_size", contactsToProcessSize).build())
        } catch(e: Exception) {
            // Any exception from the query, a batch or the recount ends up here, and batches
            // already finished keep their cleared flags.
            analyticsLogger?.status = "failed"
            analyticsLogger?.putField("message", e.message)
            PostProcessingLauncher.log("Exception: $e")
        }
        // Only the catch path reaches this line, since every success path returns inside the try.
        return Result.failure()
    }

    /**
     * Returns the milliseconds spent indexing, updating logs and clearing flags, in that order,
     * and runWork adds them into its totals.
     */
    private fun processBatch(contactsBatch: ArrayList<IContact>, contactDbBatch: ArrayList<ContactDb>, multiRoleHolderService: ActivityLogsUpdater): Triple<Long, Long, Long> {
        // Index contacts
        var startTime = System.currentTimeMillis()
        ContactIndex.getInstance(applicationContext).indexContacts(contactsBatch)
        val timeIndexing = System.currentTimeMillis() - startTime
        // Call log updation
        startTime = System.currentTimeMillis()
        multiRoleHolderService.updateActivityLogs(contactsBatch, false)
        val timeLogs = System.currentTimeMillis() - startTime

        // Reset dirty for processed contacts
        startTime = System.currentTimeMillis()
        // Flags are cleared last, so if indexing or the log update throws, this batch stays
        // flagged and a later run picks it up again.
        ContactDbManager.markPostProcessingContactsNotDirty(contactDbBatch)
        val timeResetFlag = System.currentTimeMillis() - startTime
        return Triple(timeIndexing, timeLogs, timeResetFlag)
    }

    /**
     * Reports total contacts to progress, also who are processed so far
     */
    private fun reportProgress() {
        // setProgressAsync publishes both counters to WorkManager observers; a failure here is
        // logged and does not stop the batch loop.
        try {
            setProgressAsync(Data.Builder()
                .putInt("contacts_to_process_size", contactsToProcessSize)
                .putInt("contacts_processed_count", contactsProcessedCount)
                .build())
        } catch(e: Exception) {
            PostProcessingLauncher.log("setProgress, exception: $e")
        }
    }

    /**
     * Shows foreground notification when needed
     */
    private fun showForegroundNotification() {
        // While the flag is false, every call in runWork does nothing.
        if (!showForegroundNotification) return
        try {
            // From Android Q on, the data-sync foreground service type is passed, and older
            // versions use the constructor without a type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Both branches use the same notification id, so each call replaces the previous
                // progress notification.
                val foregroundInfo = ForegroundInfo(89654,
                    PostProcessingLauncher.buildProgressNotification(applicationContext, contactsProcessedCount, contactsToProcessSize).build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
                setForegroundAsync(foregroundInfo)
            } else {
                val foregroundInfo = ForegroundInfo(89654,
                    PostProcessingLauncher.buildProgressNotification(applicationContext, contactsProcessedCount, contactsToProcessSize).build())
                setForegroundAsync(foregroundInfo)
            }
        } catch (e: Exception) {
            PostProcessingLauncher.log("showFgNotification exception: $e")
        }
    }

    companion object {
        /**
         * Adds this worker to queue in KEEP mode.
         */
        @JvmStatic
        fun runAndKeep() {
            try {
                // KEEP tells WorkManager to leave existing unfinished unique work in place instead
                // of replacing it, while runWork's own follow-up uses runAndAppend.
                PostProcessingLauncher.enqueueWork(ExistingWorkPolicy.KEEP)
                PostProcessingLauncher.logDebug("runAndKeep called")
            } catch (e: Exception) {
                PostProcessingLauncher.log("runAndKeep: exception while starting worker: $e")
            }
        }
    }
}
