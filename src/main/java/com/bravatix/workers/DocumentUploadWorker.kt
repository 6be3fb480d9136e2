/*
 * Uploads one locally stored document to the server as a background worker and records the outcome
 * in the local document table. performWork reads the document id from the input data, loads its
 * row into the document and documentDao fields, then runs uploadDocument on the IO dispatcher.
 * uploadDocument builds a multipart request from the local file and posts it. Every outcome ends
 * in one of two helpers: finalizeUpload writes the given row and returns success or failure, while
 * markForRetry resets the row to upload_pending and returns retry. Analytics events depend on the
 * document field, so they send nothing until performWork has set it.
 */
package com.bravatix.workers

import analytics.AnalyticsHelper
import android.content.Context
import android.util.Log
import androidx.work.WorkerParameters
import com.bravatix.models.ApiError
import com.bravatix.models.DocumentDb
import com.bravatix.models.DocumentPostBody
import com.bravatix.models.UserSettings
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.AppLogger
import app.feed.query.DocumentDao
import java.io.File
import java.io.IOException
import java.net.URI
import java.util.HashMap
import java.util.concurrent.CancellationException
import kotlin.random.Random
import kotlin.random.nextInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import app.network.ApiClientManager
import app.network.ProgressRequestBody
import okhttp3.MultipartBody

class DocumentUploadWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorkerWithLogin(context, workerParams) {

    companion object {
        var debugLogging = false
    }

    private var lastProgress = 0
    /**
     * Set by the request body's progress callback through toInt, so a fractional value is
     * truncated.
     */
    private var progress = 0

    private lateinit var documentDao: DocumentDao
    private lateinit var document: DocumentDb

    private var uploadJob: Job? = null
    private var retryJob: Job? = null

    private suspend fun updateProgress(result: String) {
        val currentProgress = progress
        if (currentProgress <= 0 || currentProgress == lastProgress)
            return
        documentDao.updateProgress(currentProgress, result)
        lastProgress = progress
        if (lastProgress == 100) {
            uploadJob?.cancel()
            uploadJob = null
        }
    }

    private suspend fun uploadDocument(documentIuid: String): Result {
        // The status is written before any checks. The early exits below then write back doc, the
        // copy that was loaded before this update.
        documentDao.updateUploadStatus(documentIuid, "uploading")

        val doc = document
        val localFilePath = doc.local_uri
        // A missing path is treated as permanent. The worker returns failure rather than retry,
        // because retrying cannot make the path appear.
        if (localFilePath.isNullOrEmpty()) {
            AppLogger.error("local file path not found, worker terminated")
            reportStatus("error", null, "Error: Local file path null")
            return finalizeUpload(false, doc, false)
        }

        // local_uri must be an absolute file: URI. URI.create or File(URI) throws
        // IllegalArgumentException otherwise, and that exception is raised outside the try below.
        val localFile = File(URI.create(localFilePath))
        if (!localFile.exists()) {
            AppLogger.error("file doesn't exist, worker terminated")
            reportStatus("error", null, "Error: File doesn't exist")
            return finalizeUpload(false, doc, false)
        }

        // A blank or null stored type falls back to a generic binary type, so the request body
        // always has a content type.
        val mimeType = if (!doc.mime_type.isNullOrBlank()) doc.mime_type else "application/octet-stream"

        val uploadDocumentRequestBody = ProgressRequestBody(
            localFile, mimeType
        ) { progress = it.toInt() }

        var partFileName = doc.name
        if (partFileName.isNullOrBlank()) partFileName = localFile.name

        // The file is sent under the form field "data". Its part name falls back to the file's own
        // name when the stored name is blank.
        val uploadDocumentMultipart = MultipartBody.Part.createFormData("data", partFileName, uploadDocumentRequestBody)

        val startTime = System.currentTimeMillis()

        try {
            val postBody = DocumentPostBody(doc.iuid, doc.parent_iuid, doc.attached_to_iuid)
            val response = ApiClientManager.getDefaultInstance().apiClientV3.postDocument(postBody, uploadDocumentMultipart)
            if (response.isSuccessful) {
                AppLogger.info("document upload success")

                // Get response in models
                val uploadResponse = response.body()
                // Only the first returned document is used. A successful response with no
                // document, or one that does not convert, is sent to retry on the next return.
                val responseDoc = uploadResponse?.documents?.firstOrNull()
                val dbDoc = responseDoc?.toDocumentDb()
                if (dbDoc != null) {
                    // The server's copy replaces the local row, but it keeps the local path, takes
                    // the current user as by_user_iuid and sets progress to 100.
                    var successDoc = dbDoc.copy(
                        local_uri = localFilePath,
                        by_user_iuid = UserSettings.getInstance().getUserIuid(),
                        upload_progress = 100
                    )
                    val totalTimeTaken = System.currentTimeMillis() - startTime
                    reportStatus("success", totalTimeTaken, null)
                    return finalizeUpload(true, successDoc, false)
                }
                return markForRetry(doc)
            } else {
                // For a non-success HTTP status, the event goes out with status "error", the error
                // message and code, and the elapsed time. The upload is then retried.
                val error = ApiError(response)
                AppLogger.error(
                    "document upload error" +
                            ", error message: ${error.message}, error code: ${error.errorCode}" +
                            ", retrying"
                )
                val message = "Api error: ${error.message}. Code: ${error.errorCode}"
                val totalTimeTaken = System.currentTimeMillis() - startTime
                logAnalytics(totalTimeTaken, "error", message)
                return markForRetry(doc)
            }
        } catch (e: CancellationException) {
            AppLogger.error("document upload worker cancelled")
            reportStatus("cancelled", null, "Uploader was cancelled")
            return finalizeUpload(false, doc, true)
        } catch (e: IOException) {
            AppLogger.error("document upload network exception, error message: ${e.message}, retrying")
            reportStatus("error", null, e.message)
            return markForRetry(doc)
        } catch (e: Exception) {
            AppLogger.error("document upload exception, error message: ${e.message}, terminating")
            reportStatus("error", null, e.message)
            return finalizeUpload(false, doc, false)
        }
    }

    private fun reportStatus(
        status: String,
        timeTaken: Long?,
        message: String?
    ) = logAnalytics(timeTaken, status, message)

    private fun logAnalytics(
        timeTaken: Long?,
        status: String,
        message: String?
    ) {
        // document is lateinit. If performWork exits before assigning it, no event is logged, and
        // reading it would otherwise throw.
        if (!this::document.isInitialized)
            return
        try {
            // For example, a 2048-byte document on its second attempt gives field_size "2048" and
            // field_run_attempt_count "1", since runAttemptCount starts at zero.
            val parts = HashMap<String, String>()
            parts["field_doc_iuid"] = document.iuid
            parts["field_size"] = document.size.toString()
            document.type?.let { parts["field_doc_type"] = it }
            parts["field_run_attempt_count"] = runAttemptCount.toString()
            timeTaken?.let { parts["field_time_taken_ms"] = it.toString() }
            message?.let { parts["field_message"] = it }

            AnalyticsHelper.logEvent("doc_upload", status, null, parts)
        } catch (e: Exception) {
            Log.e("DocumentUploader", "Exception while logging analytics: ${e.message}")
        }
    }

    private suspend fun finalizeUpload(
        success: Boolean,
        updatedDocument: DocumentDb?,
        isCancellation: Boolean
    ): Result {
        retryJob?.cancel()
        retryJob = null

        uploadJob?.cancel()
        uploadJob = null

        // A cancelled coroutine would throw as soon as it entered a cancellable context.
        // NonCancellable lets the final row update still run.
        val dispatcher = if (isCancellation) {
            NonCancellable
        } else {
            Dispatchers.IO
        }

        return withContext(dispatcher) {
            // A null document skips the database entirely. This matters on the early exit in
            // performWork, where documentDao is not yet initialized.
            if (updatedDocument != null) {
                documentDao.updateDocument(updatedDocument)
            }

            // Cancellation also ends as failure, not retry.
            if (success) Result.success() else Result.failure()
        }
    }

    override suspend fun performWork(): Result {
        AppLogger.info("DocumentUploadWorkerLogs doWork called")

        val documentIuid = inputData.getString("key_document_iuid")
        // The drawn value is not used
        Random.nextInt(1000..10000)

        if (documentIuid.isNullOrBlank()) {
            AppLogger.error("document iuid not found, worker terminated")
            // The id is missing, so there is no row to update and nothing to report.
            return finalizeUpload(false, null, false)
        }

        documentDao = AppDatabaseV2.getInstance(applicationContext).documentDao()

        return documentDao.getDocument(documentIuid).let { doc ->
            if (doc == null) {
                // An unknown id ends as failure without analytics, because document is never
                // assigned.
                return@let finalizeUpload(false, null, false)
            } else {
                document = doc
                return@let withContext(Dispatchers.IO) {
                    uploadDocument(documentIuid)
                }
            }
        }
    }

    private suspend fun markForRetry(doc: DocumentDb): Result {
        retryJob?.cancel()
        retryJob = null

        uploadJob?.cancel()
        uploadJob = null

        // The progress reset to 0 means a rescheduled run starts from a clean row. Returning retry
        // hands rescheduling back to the work scheduler.
        val updatedDoc = doc.copy(upload_status = "upload_pending", upload_progress = 0)
        documentDao.updateDocument(updatedDoc)
        return Result.retry()
    }
}
