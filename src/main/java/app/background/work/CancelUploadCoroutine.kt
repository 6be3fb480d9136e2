/*
 * Marks a document upload as failed in the database, then cancels WorkManager work tagged with its
 * id and the matching compression job; any exception is logged.
 */
package app.background.work

import androidx.work.WorkManager
import app.feed.query.DatabaseProvider
import app.videocompression.ErrorLogger
import net.BravaTix.BravaTix

suspend fun cancelUpload(id: String) {
    try {
        val docDao = DatabaseProvider.getAppDatabase().documentDao
        docDao.updateUploadStatus(id, "upload_failed")

        WorkManager.getInstance(BravaTix.getAppContext()).cancelAllWorkByTag(id)
        ActiveJobRegistry.cancelJob(id)
    }catch (e: Exception) {
        ErrorLogger.logError(e, "DocumentCardWorker: Exception while cancelling upload(1): ")
    }
}
