/*
 * Posts an already uploaded document to a document card endpoint as a background job, and its
 * companion builds the job chain that leads to it. enqueueUpload schedules unique work named by
 * the document iuid: an optional compression step that needs no network, then a
 * DocumentUploadWorkerV2 upload, then this worker, and each step starts only after the one before
 * it succeeds. This worker reads the endpoint and iuid from its input data and loads the document
 * from the local database. It calls the card API only when that record reports itself uploaded. A
 * rejected response is retried with linear backoff, while missing input, an unknown or
 * not-uploaded document, or any exception ends in failure.
 */
package com.bravatix.workers

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.bravatix.models.ApiError
import com.bravatix.models.Document
import com.bravatix.models.PostDocumentsModel
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.feed.query.DatabaseProvider
import app.network.ApiClientManager
import net.BravaTix.BravaTix
import net.BravaTix.R
import java.util.concurrent.TimeUnit

class DocumentCardUploadWorker(context: Context, workerParams: WorkerParameters):CoroutineWorkerWithLogin(context, workerParams) {

    @JvmField
    val TAG: String = "DocumentCardUploadWorker"

    override suspend fun performWork(): ListenableWorker.Result {
        // runAttemptCount starts at 0, so only the runs with counts 0 and 1 reach the API, and the
        // third run (count 2) stops before any work.
        if (runAttemptCount > 1) {
            AppLogger.logError(TAG, "performWork, retried once but it also failed, terminating worker")
            return ListenableWorker.Result.failure()
        }
        // Only the card request is given KEY_API_ENDPOINT, so this worker is the only step in the
        // chain that can read it.
        val apiEndpoint = inputData.getString(KEY_API_ENDPOINT)
        val documentIuid = inputData.getString(KEY_DOCUMENT_IUID)
        // isNullOrEmpty catches both an absent key and an empty string, and either ends the job
        // without a retry.
        if (apiEndpoint.isNullOrEmpty()) {
            AppLogger.logError(TAG, "Api endpoint not found, worker failed")
            return ListenableWorker.Result.failure()
        }
        if (documentIuid.isNullOrEmpty()) {
            AppLogger.logError(TAG, "Document iuid not found, worker failed")
            return ListenableWorker.Result.failure()
        }
        try {
            val documentDb = DatabaseProvider.getAppDatabase().documentDao.getDocument(documentIuid)
            if (documentDb == null) {
                AppLogger.logError(TAG, "Document not found in db, worker failed")
                return ListenableWorker.Result.failure()
            }
            // The card endpoint receives only the iuid, so the file itself must already be on the
            // server; a record that is not marked uploaded fails for good rather than waiting.
            if (!documentDb.isUploaded()) {
                AppLogger.logError(TAG, "Document is not uploaded, worker failed")
                return ListenableWorker.Result.failure()
            }
            // The endpoint string goes to the client unchanged, and the body carries the iuid
            // taken from the database record.
            val response = ApiClientManager.getDefaultInstance().apiClientV3
                .postDocumentsInDocumentCard(apiEndpoint, PostDocumentsModel(documentDb.iuid))
            if (response.isSuccessful) {
                AppLogger.logInfo(TAG, "Document uploaded to card successfully")
                onUploadedToCard(documentIuid, apiEndpoint)
                return ListenableWorker.Result.success()
            }
            // The error message is passed to onUploadToCardFailed before it is logged, so that
            // hook sees the same text as the log.
            val apiError = ApiError(response)
            val message: String = apiError.message
            onUploadToCardFailed(documentIuid, apiEndpoint, message)
            AppLogger.logError(TAG, "Response failed. Code: " + response.code() + ", error: " + apiError.message)
            // With the 10000 ms LINEAR backoff, the retries wait about 10 s and then about 20 s.
            // After that, the attempt check at the top ends the job.
            return ListenableWorker.Result.retry()
        } catch (e: Exception) {
            AppLogger.logError(TAG, "Worker exception: $e")
            return ListenableWorker.Result.failure()
        }
    }

    private suspend fun onUploadedToCard(documentIuid: String, apiEndpoint: String) {
        withContext(Dispatchers.Main) {
        }
    }

    private suspend fun onUploadToCardFailed(documentIuid: String, apiEndpoint: String, message: String) {
        withContext(Dispatchers.Main) {
        }
    }

    companion object {

        /**
         * Public because it is the only key in the input given to the compression and upload
         * requests, as well as to this worker.
         */
        const val KEY_DOCUMENT_IUID = "key_document_iuid"
        private const val KEY_API_ENDPOINT = "key_api_endpoint"

        /**
         * Upload the document to the file server and then post it to the document card at the given endpoint.
         */
        @JvmStatic
        fun enqueueUpload(document:Document, apiEndPoint:String, replaceExisting:Boolean) {
            // The iuid is also the tag and the unique work name, so without it nothing is
            // scheduled and the user only sees a toast.
            if (document.iuid == null) {
                AppLogger.printError("DocumentCardWorker: Document iuid is null! Cannot start the worker")
                AppUtils.showToast(BravaTix.getAppContext().getString(R.string.error_generic_try_later))
                return
            }
            // This single Data object is shared by the compression and upload requests.
            val inputData = Data.Builder()
                .putString(KEY_DOCUMENT_IUID, document.iuid)
                .build()

            // worker constraints
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // Every request in the chain carries both the iuid tag and the common tag, so
            // WorkManager can look the requests up by either tag.
            val uploadRequest = OneTimeWorkRequest.Builder(DocumentUploadWorkerV2::class.java)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .setInputData(inputData)
                .addTag(document.iuid!!)
                .addTag("com.bravatix.app_worker_common_tag")
                .build()

            val docInputData = Data.Builder()
                .putString(KEY_API_ENDPOINT, apiEndPoint)
                .putString(KEY_DOCUMENT_IUID, document.iuid)
                .build()
            // Uses the same network constraint and 10 s linear backoff as the upload request, but
            // is given its own input that adds the endpoint.
            val docCardUploadRequest = OneTimeWorkRequest.Builder(DocumentCardUploadWorker::class.java)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .setInputData(docInputData)
                .addTag(document.iuid!!)
                .addTag("com.bravatix.app_worker_common_tag")
                .build()

            // The compression chain always uses KEEP and ignores replaceExisting. If unique work
            // with this iuid is still pending or running, the new chain is dropped. REPLACE is
            // only possible in the uncompressed branch.
            if (document.isCompressionSupported) {
                // compression does not need a network connection
                val compressionRequest = OneTimeWorkRequest.Builder(DocumentCompressWorker::class.java).apply {
                    setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.NOT_REQUIRED).build())
                    setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS) // retry after 10 seconds
                    setInputData(inputData)
                    addTag(document.iuid!!)
                    addTag("com.bravatix.app_worker_common_tag")
                }.build()

                // set up chaining. DocumentCompressWorker, DocumentUploadWorker and DocumentCardUploadWorker run sequentially though they have different constraints
                WorkManager.getInstance(BravaTix.getAppContext())
                    .beginUniqueWork(document.iuid!!,ExistingWorkPolicy.KEEP, compressionRequest)
                    .then(uploadRequest) // upload the document
                    .then(docCardUploadRequest) // send the uploaded document to the card
                    .enqueue()
            }
            else {
                // do not apply any compression
                WorkManager.getInstance(BravaTix.getAppContext()).beginUniqueWork(document.iuid!!,  if (replaceExisting) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP, uploadRequest)
                    .then(docCardUploadRequest)
                    .enqueue()
            }
        }
    }
}
