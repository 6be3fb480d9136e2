/*
 * Uploads one locally stored document, named by an iuid in the input data, to the server as a
 * multipart request, then keeps its database row and event listeners in step with the result.
 * performWork checks the attempt and retry limits and skips the network for documents that already
 * count as uploaded. Otherwise it posts the file and writes the server's copy back, replacing the
 * row when the iuid was temporary. Two helper coroutines run on a private scope during the upload
 * and are cancelled when performWork ends. setNotificationForeground and updateProgress are
 * internal entry points for other code in the module, such as those helpers, which are handed this
 * worker.
 */
package com.bravatix.workers

import android.content.Context
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
import android.os.Build
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import analytics.EventLogger
import app.attachment.DocumentUploadProgressListener
import app.background.work.DocumentWorkHelper
import app.background.work.uploadDelayJob
import app.background.work.uploadRetryLoop
import app.vellevan.ProviderFactory
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.feed.query.DocumentDao
import app.feed.query.DocumentDaoImpl
import app.network.ApiClientManager
import app.network.ProgressRequestBody
import com.bravatix.models.ApiError
import com.bravatix.models.Document
import com.bravatix.models.DocumentDb
import com.bravatix.models.DocumentPostBody
import com.bravatix.models.DocumentsResponse
import com.bravatix.models.UserSettings
import com.bravatix.utils.AppLogger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import retrofit2.Response
import java.io.File
import java.net.URI

class DocumentUploadWorkerV2(context: Context, workerParams: WorkerParameters) : CoroutineWorkerWithLogin(context, workerParams) {

    /**
     * Obtained lazily from ProviderFactory and cast, so a ClassCastException appears on first use
     * if the provider returns another type.
     */
    private val repository: DocumentDao by lazy {
        (ProviderFactory(2).invoke() as DocumentDao)
    }

    private val analyticsLogger by lazy {
        (ProviderFactory(3).invoke() as EventLogger)
    }

    /**
     * Parent job of scope: cancelling it in the finally block of performWork cancels every
     * coroutine launched on scope, and updateProgress completes it once progress reaches 100.
     */
    private val job = CompletableDeferred<Any?>()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    /**
     * Set in performWork as soon as the row is loaded; sendUploadEvent and the catch block read
     * it, so neither may run before that assignment.
     */
    private lateinit var document : DocumentDb
    /**
     * Percentage read by updateProgress; as a public JvmField, code outside this class can write
     * it directly.
     */
    @JvmField
    var progress = 0
    /**
     * Last value written to the database, so repeating the same value causes no second write.
     */
    private var lastProgress = 0
    /**
     * Read from the input data; when true, the local file is kept and its local_uri stays on the
     * row after success.
     */
    private var preserveFile = false

    companion object {
        private val notificationHelper = DocumentWorkHelper
        /**
         * Held in the companion, so the documents table cleanup runs at most once per process
         * across all instances of this worker, not once per upload.
         */
        private var cleanupDone = false
    }

    override suspend fun performWork(): Result {
        val analyticsLogger = analyticsLogger
        // runAttemptCount starts at 0 and rises by one per retry, so the run with count 20 fails
        // without uploading.
        if(runAttemptCount >= 20) {
            analyticsLogger.status = "max_retry_attempt_exceeded"
            analyticsLogger.send()
            return Result.failure()
        } else {
            analyticsLogger.putField("run_attempt_count", "" + runAttemptCount)
        }
        val docIuid = inputData.getString("key_document_iuid")
        preserveFile = inputData.getBoolean("key_preserve_document_file", false)
        // A missing or blank iuid fails before the database is touched.
        if(docIuid == null || docIuid.isBlank()) {
            AppLogger.log("document iuid not found, worker terminated")
            analyticsLogger.status = "error_iuid_null"
            analyticsLogger.send()
            return Result.failure()
        }
        val doc = repository.getDocument(docIuid)
        if(doc == null) {
            AppLogger.log("document not found in db, worker terminated")
            analyticsLogger.status = "error_doc_not_found_in_db"
            analyticsLogger.send()
            return Result.failure()
        }
        document = doc
        analyticsLogger.putField("doc_iuid", doc.iuid)
        analyticsLogger.putField("doc_type", doc.type)
        analyticsLogger.putField("size", "" + doc.size)

        //If retry count is reached, mark the document as failed
        if(doc.retries == 0) {
            AppLogger.log("document retries reached, worker terminated")
            analyticsLogger.status = "retry_exceeded"
            analyticsLogger.send()
            val errorStatusDoc = doc.copy(upload_status = "upload_failed")
            repository.updateDocument(errorStatusDoc)
            sendUploadEvent("error", null, "Document retries exceeded")
            return Result.failure()
        }

        // A positive count is lowered before the upload, so a row stored with 3 is saved with 2; a
        // negative count neither stops the work nor is lowered.
        if(doc.retries > 0) {
            val errorStatusDoc = doc.copy(retries = doc.retries - 1)
            repository.updateDocument(errorStatusDoc)
        }

        // A row that is already uploaded or already has a share URL skips the network call and is
        // marked successful at 100 percent for the current user.
        if(doc.isUploaded() || !doc.share_url.isNullOrEmpty()) {
            analyticsLogger.status = "ignored"
            analyticsLogger.send()
            if(preserveFile) {
                val uploadedDoc = doc.copy(
                    upload_status = "upload_success",
                    upload_progress = 100,
                    by_user_iuid = UserSettings.getInstance().userIuid,
                    local_uri = doc.local_uri
                )
                repository.updateDocument(uploadedDoc)
                return Result.success()
            } else {
                // Delete errors, including a local_uri that is not a file URI, are only printed,
                // so the row is still marked successful.
                try {
                    doc.local_uri?.let {
                        val file = File(URI.create(it))
                        file.delete()
                    }
                } catch (ignore: Exception) {
                    ignore.printStackTrace()
                }
                val uploadedDoc = doc.copy(
                    upload_status = "upload_success",
                    upload_progress = 100,
                    by_user_iuid = UserSettings.getInstance().userIuid,
                    local_uri = null
                )
                repository.updateDocument(uploadedDoc)
                return Result.success()
            }
        }

        try {
            // Both helpers are launched before the path checks; they run on scope, so the finally
            // block's job.cancel stops them on every exit from this try.
            scope.launch(Dispatchers.IO) { uploadRetryLoop(this@DocumentUploadWorkerV2, docIuid) }
            scope.launch { uploadDelayJob(this@DocumentUploadWorkerV2) }

            val local_uri = doc.local_uri
            val fileNameHash = doc.file_name_hash
            // A null or empty path is a permanent failure rather than a retry, and the row is
            // marked upload_failed.
            if(local_uri == null || local_uri.isEmpty()) {
                AppLogger.log("local file path not found, worker terminated")
                analyticsLogger.status = "error_file_path_null"
                analyticsLogger.putField("message", "Error: File path null")
                val errorStatusDoc = doc.copy(upload_status = "upload_failed")
                repository.updateDocument(errorStatusDoc)
                sendUploadEvent("error", null, "File path is null")
                return Result.failure()
            }

            val file = File(URI.create(local_uri))
            if(!file.exists()) {
                AppLogger.log("file doesn't exist, worker terminated")
                analyticsLogger.status = "error_file_unavailable"
                analyticsLogger.putField("message", "Error: File doesn't exist")
                val errorStatusDoc = doc.copy(upload_status = "upload_failed")
                repository.updateDocument(errorStatusDoc)
                sendUploadEvent("error", null, "File doesn't exist")
                return Result.failure()
            }

            //Update document status to uploading
            val docToUpload = doc.copy(upload_status = "uploading")
            // Written before the request so the row reads uploading while the body is sent.
            repository.updateDocument(docToUpload)

            // A missing or blank mime type falls back to generic binary; the name below likewise
            // falls back to the file's own name.
            var mimeType = "application/octet-stream"
            if(doc.mime_type != null && !doc.mime_type.isBlank()) {
                mimeType = doc.mime_type
            }
            var filename = file.name
            if(doc.name != null && !doc.name.isBlank()) {
                filename = doc.name
            }
            // The request body wraps the file together with a listener that receives this worker,
            // and the part is sent under the form field "data".
            val listener = DocumentUploadProgressListener(this, 2)
            val requestBody = ProgressRequestBody(file, mimeType, listener)
            val part = MultipartBody.Part.createFormData("data", filename, requestBody)
            val startTimeMs : Long = System.currentTimeMillis()
            // Temporary iuids are never sent to the server; null goes in their place, and the same
            // flag later chooses replace over update.
            val isTempIuid = Document.isTempDocIuid(doc.iuid)
            val server_iuid : String? = if(isTempIuid) null else doc.iuid
            val apiClient = ApiClientManager.getDefaultInstance().apiClientV3

            val postBody =
                DocumentPostBody(
                    server_iuid,
                    doc.parent_iuid,
                    doc.attached_to_iuid,
                    inputData.getString("key_document_file_name")
                )
            val documentResponse : Response<DocumentsResponse> = apiClient.postDocument(postBody, part)

            // Because startTimeMs is taken right before the request, this duration covers only the
            // postDocument call.
            val timeTakenMs = System.currentTimeMillis() - startTimeMs
            analyticsLogger.putField("time_taken_ms", "" + timeTakenMs)

            // A non-success HTTP response resets the row to upload_pending and asks WorkManager
            // for a retry; each retry raises runAttemptCount toward the limit of 20 checked at the
            // top.
            if(!documentResponse.isSuccessful) {
                val apiError = ApiError(documentResponse)
                AppLogger.log("document upload error, error message: ${apiError.message}, error code: ${apiError.errorCode}, retrying")
                analyticsLogger.status = "error_response_failed"
                analyticsLogger.putField("message", apiError.message)
                analyticsLogger.putField("error_code", apiError.errorCode)
                sendUploadEvent("error", null, apiError.message, apiError.errorCode)
                val errorStatusDoc = doc.copy(upload_status = "upload_pending")
                repository.updateDocument(errorStatusDoc)
                return Result.retry()
            }

            // Only the first returned document is used; a missing body or an empty list yields
            // null and ends in the failure branch below.
            val documentDb = documentResponse.body()?.documents?.firstOrNull()?.toDocumentDb()
            // Both branches keep the original file_name_hash and set the current user; they differ
            // only in whether local_uri is kept.
            val uploadedDoc =
                if(preserveFile) {
                    documentDb?.copy(
                        upload_status = "upload_success",
                        upload_progress = 100,
                        by_user_iuid = UserSettings.getInstance().userIuid,
                        local_uri = local_uri,
                        file_name_hash = fileNameHash
                    )
                } else {
                    documentDb?.copy(
                        upload_status = "upload_success",
                        upload_progress = 100,
                        by_user_iuid = UserSettings.getInstance().userIuid,
                        local_uri = null,
                        file_name_hash = fileNameHash
                    )
                }

            if(uploadedDoc == null) {
                AppLogger.log("document upload success, but document not found in response, worker terminated")
                analyticsLogger.status = "error_doc_not_found"
                analyticsLogger.putField("message", "Document not found in response")
                sendUploadEvent("error", null, "Document not found in response")
                val errorStatusDoc = doc.copy(upload_status = "upload_failed")
                repository.updateDocument(errorStatusDoc)
                return Result.failure()
            } else {
                // The local file is deleted only once the server's copy is in hand, and a delete
                // error does not change the result.
                if(!preserveFile) {
                    try {
                        val uri = URI.create(local_uri)
                        File(uri).delete()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            AppLogger.info("${doc.iuid} document upload success")

            //In case of temp document iuid, replace the document row
            if(isTempIuid) {
                // The row stored under the temporary iuid gives way to the server's document; a
                // row with a server iuid is updated in place.
                repository.replaceDocument(doc.iuid, uploadedDoc)
            } else {
                repository.updateDocument(uploadedDoc)
            }
            sendUploadEvent("success", uploadedDoc)

            if(!cleanupDone) {
                DocumentDb.cleanupDocumentsTable()
                cleanupDone = true
            }

            analyticsLogger.status = "success"
            // The work after this one (a chat's sender) learns the server's iuid of a temporary one.
            return if (isTempIuid) Result.success(androidx.work.workDataOf(doc.iuid to uploadedDoc.iuid)) else Result.success()
        } catch (e : Exception) {
            AppLogger.log("exception: $e")
            analyticsLogger.status = "exception"
            analyticsLogger.putField("message", e.message)
            val errorStatusDoc = document.copy(upload_status = "upload_pending")
            repository.updateDocument(errorStatusDoc)
            return Result.retry()
        } finally {
            analyticsLogger.send()
            job.cancel()
        }
    }

    /**
     * Posts a "doc_upload_event" ChatRoomState on RxEventBus. The doc_iuid attribute always comes
     * from the field, not the parameter, and the error fields and converted document are added
     * only when non-null.
     */
    private fun sendUploadEvent(
        status : String,
        document : DocumentDb?,
        errorMsg : String? = null,
        errorCode : String? = null
    ) {
        val chatRoomEvent = ChatRoomState("doc_upload_event")
        chatRoomEvent.attributes["doc_iuid"] = this.document.iuid
        chatRoomEvent.attributes["status"] = status
        if(errorMsg != null) {
            chatRoomEvent.attributes["error_message"] = errorMsg
        }
        if(errorCode != null) {
            chatRoomEvent.attributes["error_code"] = errorCode
        }
        if(document != null) {
            chatRoomEvent.attributes["updated_doc_obj"] = document.toDocument()
        }
        RxEventBus.postEvent(chatRoomEvent)
    }

    /**
     * Builds a status notification from the pending documents and moves the worker to the
     * foreground under notification id 200; when the helper returns null nothing changes. From
     * Android Q upward the data-sync service type is passed as well.
     */
    internal suspend fun setNotificationForeground() {
        val documents = repository.pendingDocuments
        val notificationProvider = notificationHelper.buildDocumentStatusNotification(this.applicationContext, documents)
        if(notificationProvider != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                setForeground(ForegroundInfo(200, notificationProvider.build(), FOREGROUND_SERVICE_TYPE_DATA_SYNC))
            } else {
                setForeground(ForegroundInfo(200, notificationProvider.build()))
            }
        }
    }

    /**
     * Writes progress only when it is positive and has changed: after 35, a value of 40 is written
     * and recorded, and a second 40 is skipped. The field is copied to a local first, so the
     * written and recorded values match even if the field changes meanwhile. The repository must
     * be a DocumentDaoImpl, or the cast throws. Recording 100 completes job.
     */
    internal suspend fun updateProgress(docIuid: String) {
        if (progress <= 0 || progress == lastProgress) return
        val progress = progress
        (repository as DocumentDaoImpl).updateProgress(progress, docIuid)
        lastProgress = progress
        if(lastProgress == 100) {
            job.complete(null)
        }
    }

}
