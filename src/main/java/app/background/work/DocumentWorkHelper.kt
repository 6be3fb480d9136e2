/*
 * Builds the WorkManager requests and notifications behind document uploads, and cancels uploads
 * in bulk. enqueueDocuments turns each document into unique work named by its iuid. It uses
 * buildCompressWorkRequest followed by buildUploadWorkRequest when compression is supported, and
 * the upload request alone otherwise, with both tagged by the iuid and a common worker tag.
 * buildDocumentStatusNotification wraps buildProgressNotification and adds combined progress and a
 * cancel action. cancelAllUploads marks pending documents failed, cancels their work by iuid tag
 * and stops the compression jobs held in ActiveJobRegistry.
 */
package app.background.work

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.database.DaoHelpers
import app.videocompression.CompressionScope
import app.videocompression.ErrorLogger
import com.bravatix.dialogs.DocumentUploadCancelDialog
import com.bravatix.models.Document
import com.bravatix.models.DocumentDb
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.AppLogger
import com.bravatix.workers.DocumentCompressWorker
import com.bravatix.workers.DocumentUploadWorkerV2
import net.BravaTix.BravaTix
import net.BravaTix.R
import java.util.concurrent.TimeUnit

object DocumentWorkHelper {

    /**
     * Creates and returns a NotificationBuilder for the document uploading progress.
     *
     * @param context Current context
     * @return NotificationCompat Builder
     */
    @JvmStatic
    fun buildProgressNotification(context: Context, contentText: String): NotificationCompat.Builder {

        val title = context.getString(R.string.f_iu)


        // Posts to the low-priority channel; setOngoing keeps the notification from being swiped
        // away, and setOnlyAlertOnce stops repeated progress updates from sounding again.
        val notification = NotificationCompat.Builder(context, "ita.notifications.lowpriority")
            .setContentTitle(title)
            .setContentText(contentText)
            .setTicker(title)
            .setCategory(NotificationCompat.CATEGORY_PROGRESS)
            .setSmallIcon(R.drawable.ic_small_noti)
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
        return notification
    }

    /**
     * Builds the upload progress notification for the given documents, with a cancel action.
     */
    @JvmStatic
    fun buildDocumentStatusNotification(context: Context, documents: List<DocumentDb>):
            NotificationCompat.Builder? {

        try {
            val size = documents.size

            val contentText: String?
            contentText = if (size == 1) {
                val doc = documents.first()
                doc.name
            } else {
                "$size documents"
            }

            // If the single document's name is null, the text falls back to the count form, e.g.
            // "1 documents".
            val notification = buildProgressNotification(context, contentText ?: "$size documents")

            var totalProgress = 0
            for (documentDb in documents) {
                totalProgress += documentDb.upload_progress
            }


            // A fixed request code and the same intent mean every call yields the same
            // PendingIntent rather than a new one. FLAG_IMMUTABLE gives the mutability flag that
            // recent Android versions require.
            val cancelRequestCode = 0
            val flag = PendingIntent.FLAG_IMMUTABLE
            val cancelIntent = Intent(context, DocumentUploadCancelDialog::class.java)
            val cancelPendingIntent =
                PendingIntent.getActivity(context, cancelRequestCode, cancelIntent, flag)

            notification.addAction(
                0,
                context.getString(R.string.action_nya),
                cancelPendingIntent
            )


            // Each document adds 100 to the maximum. For example, two documents at 40 and 70 show
            // 110 of 200. An empty list gives a maximum of 0.
            notification.setProgress(size * 100, totalProgress, false)

            return notification

        } catch (ex: Exception) {
            // Any failure while building is logged, and the caller gets null instead of a
            // notification.
            AppLogger.error("error setting up document status notification builder: " + ex.message)
        }

        return null
    }

    @JvmStatic
    fun enqueueDocuments(documents: List<Document>) {
        for (document in documents) {
            // Documents without an iuid are skipped because the iuid is needed as the unique work
            // name and the tag.
            if (document.iuid == null) continue
            val tags = ArrayList<String>()
            if (document.iuid != null) {
                tags.add(document.iuid)
            }
            // The upload request gets no file path and does not preserve the file, so the worker
            // works from the iuid alone.
            val uploadRequest = buildUploadWorkRequest(document.iuid!!, tags, null, false)
            // Compression chains use KEEP, so work already queued for this iuid survives. Plain
            // uploads use REPLACE, which cancels and restarts any existing work for the iuid.
            if (document.isCompressionSupported) {
                val compressRequest = buildCompressWorkRequest(document, tags)
                WorkManager.getInstance(BravaTix.getAppContext())
                    .beginUniqueWork(
                        document.iuid!!,
                        ExistingWorkPolicy.KEEP,
                        compressRequest
                    )
                    .then(uploadRequest)
                    .enqueue()
            } else {
                WorkManager.getInstance(BravaTix.getAppContext())
                    .beginUniqueWork(
                        document.iuid!!,
                        ExistingWorkPolicy.REPLACE,
                        uploadRequest
                    )
                    .enqueue()
            }
        }
    }

    /**
     * Cancels all ongoing document uploads.
     */
    suspend fun cancelAllUploads() {
        // The database and WorkManager steps run first so that no new work is scheduled for these
        // documents. Then the in-process compression jobs are stopped and the registry is emptied.
        try {
            val docDao = AppDatabaseV2.getInstance().documentDao
            val documentsStatus = docDao.pendingDocuments
            for (document in documentsStatus) {
                document.name
                document.iuid
                // Each pending document is marked "upload_failed" before its work is cancelled by
                // its iuid tag, which covers both the compress and the upload request.
                docDao.updateUploadStatus(document.iuid, "upload_failed")
                WorkManager.getInstance(
                    BravaTix.getAppContext()
                ).cancelAllWorkByTag(document.iuid) //Cancel related works
            }


            val mDList = ActiveJobRegistry.jobs.values
            for (sc in mDList) {
                // Each entry has its own try, so one failing cancellation does not stop the rest
                // from being cancelled.
                try {
                    val scnrClient: CompressionScope = sc
                    if (scnrClient.job != null) {
                        scnrClient.job!!.cancel(null)
                    }
                    // Setting the compression state inactive is done apart from cancelling the
                    // job, so the state is cleared even when no job is attached.
                    scnrClient.compressionState.active = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Clearing the registry ensures later cancellations find none of these scopes.
            ActiveJobRegistry.jobs.clear()
        } catch (ex: Exception) {
            ErrorLogger.logException(ex, "exception while cancelling all uploading documents: ")
        }
    }

    /**
     * Creates new [OneTimeWorkRequest] with unique tags,
     *
     * @param iuid Document IUID
     * @param tags unique tags mostly containing iuid of document
     * @return OneTimeWorkRequest
     */
    @JvmStatic
    fun buildUploadWorkRequest(
        iuid: String?,
        tags: List<String>,
        filePath: String?,
        preserveFile: Boolean
    ): OneTimeWorkRequest {
        // The file path and the preserve flag travel to DocumentUploadWorkerV2 with the iuid; the
        // path may be null.
        val inputData = Data.Builder()
            .putString("key_document_iuid", iuid)
            .putString("key_document_file_name", filePath)
            .putBoolean("key_preserve_document_file", preserveFile)
            .build()

        val constraints: Constraints =  // This will lead to uploading on network connected only.
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

        val builder = OneTimeWorkRequest.Builder(DocumentUploadWorkerV2::class.java)
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
            .setInputData(inputData)
        // Callers supply the iuid here, so cancelAllWorkByTag(iuid) can reach this request.
        for (tag in tags) {
            builder.addTag(tag)
        }
        // Every request built in this object and in DocumentUploadScheduler also carries this
        // common tag.
        builder.addTag("com.bravatix.app_worker_common_tag")

        return builder.build()
    }

    @JvmStatic
    fun buildCompressWorkRequest(
        document: Document,
        tags: ArrayList<String>
    ): OneTimeWorkRequest {
        // Compression gets only the iuid as input, unlike the upload request.
        val inputData = Data.Builder()
            .putString("key_document_iuid", document.iuid)
            .build()

        // Compression runs locally, so it needs no network and may start while offline; the upload
        // chained after it still waits for a connection.
        val constraints: Constraints =
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .build()

        val builder = OneTimeWorkRequest.Builder(DocumentCompressWorker::class.java)
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
            .setInputData(inputData)
        for (tag in tags) {
            builder.addTag(tag)
        }
        builder.addTag("com.bravatix.app_worker_common_tag")
        return builder.build()
    }
}
