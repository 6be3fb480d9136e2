/*
 * Schedules the background upload of one document through WorkManager as unique work named by the
 * document's iuid. If the document supports compression, a compression request that runs without
 * network goes first, and the upload request, which waits for a connection, is chained after it.
 * Otherwise the upload request is enqueued alone. Both requests carry the iuid as their only input
 * and as a tag, next to a common worker tag, so cancelling by iuid tag reaches either step.
 */
package app.background.work

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.bravatix.models.Document
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.workers.DocumentCompressWorker
import com.bravatix.workers.DocumentUploadWorkerV2
import net.BravaTix.BravaTix
import net.BravaTix.R
import java.util.concurrent.TimeUnit

object DocumentUploadScheduler {
    /**
     * Enqueues the unique upload work for a single document.
     *
     * @param document     The document to upload.
     * @param apiEndPoint  The API endpoint.
     * @param parentIuid   The parent IUID.
     * @param dbUpdated    When true an existing upload work for [document] is replaced, otherwise
     *                     it is kept. Work that starts with compression always keeps existing work.
     */
    @JvmStatic
    fun enqueueUpload(document: Document, apiEndPoint: String, parentIuid: String, dbUpdated: Boolean) {
        // A null iuid stops here with a logged error and a general error toast, because the iuid
        // is the unique work name, the tag and the only input the workers get.
        if (document.iuid == null) {
            AppLogger.error("DocumentCardWorker: Document iuid is null! Cannot start the worker")
            AppUtils.showToast(BravaTix.getAppContext().getString(R.string.error_general))
            return
        }
        val inputData = Data.Builder()
            .putString("key_document_iuid", document.iuid)
            .build()

        val compressionConstraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.NOT_REQUIRED).build()

        val uploadConstraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED).build()

        val uploadWorker = OneTimeWorkRequest.Builder(DocumentUploadWorkerV2::class.java)
            .setConstraints(uploadConstraints)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
            .setInputData(inputData)
            .addTag(document.iuid!!)
            .addTag("com.bravatix.app_worker_common_tag")
            .build()

        if (document.isCompressionSupported) {
            val compressWorker = OneTimeWorkRequest.Builder(DocumentCompressWorker::class.java)
                .setConstraints(compressionConstraints)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .setInputData(inputData)
                .addTag(document.iuid!!)
                .addTag("com.bravatix.app_worker_common_tag")
                .build()

            // KEEP leaves any pending or running chain under this iuid in place and drops the new
            // chain, whatever dbUpdated says.
            WorkManager.getInstance(BravaTix.getAppContext())
                .beginUniqueWork(document.iuid!!, ExistingWorkPolicy.KEEP, compressWorker)
                .then(uploadWorker)
                .enqueue()
        } else {
            // With dbUpdated true, REPLACE cancels any existing work under this iuid so the new
            // upload starts fresh; false keeps the existing work and ignores this request.
            val policy = if (dbUpdated) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP
            WorkManager.getInstance(BravaTix.getAppContext())
                .beginUniqueWork(document.iuid!!, policy, uploadWorker)
                .enqueue()
        }
    }
}
