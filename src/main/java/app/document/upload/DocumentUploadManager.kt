package app.document.upload

import android.content.Context
import android.net.Uri
import android.view.View
import app.network.ApiClientManager
import app.network.ProgressRequestBody
import app.progress.ProgressCallback
import com.bravatix.models.ApiError
import com.bravatix.models.Document
import com.bravatix.models.DocumentPostBody
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

/**
 * Sends documents' files to the server (POST documents/: the json_data part and the file), one
 * upload per document, telling an [UploadCallback] the progress and the outcome. The uploads in
 * flight are kept by iuid, so one can be cancelled.
 */
class DocumentUploadManager private constructor() {

    /** The call of one upload; cancelling it stops the upload. */
    class UploadCall(private val job: Job) {
        fun isCanceled(): Boolean = job.isCancelled

        fun cancel() {
            job.cancel()
        }
    }

    class UploadTask(val document: Document, val call: UploadCall)

    /** iuid -> the upload in flight. */
    val tasks: MutableMap<String?, UploadTask> = ConcurrentHashMap()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun removeTask(iuid: String?) {
        if (iuid != null) tasks.remove(iuid)
    }

    /**
     * Uploads the document's local file into its parent (parentIuid, attachedToIuid). [view] is the
     * view that shows the document while it uploads; the callback updates it.
     */
    fun upload(context: Context, document: Document, callback: UploadCallback, view: View?) {
        val iuid = document.iuid
        val localUri = document.localUriToBeUploaded ?: document.localUri
        val file = localUri?.let { File(Uri.parse(it).path ?: it) }
        if (file == null || !file.exists()) {
            document.setUploadFailed()
            callback.onUploadFailed(document, "File not found", -1)
            return
        }
        document.setUploadStarted()
        callback.onStart(document)
        // Started only once it is listed, so its end always finds its entry to remove.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            try {
                val body = ProgressRequestBody(file, document.mimetype ?: "application/octet-stream", ProgressCallback { percent ->
                    scope.launch(Dispatchers.Main) { callback.onProgress(document, percent.toInt()) }
                })
                val part = MultipartBody.Part.createFormData("data", document.name ?: file.name, body)
                val postBody = DocumentPostBody(
                    if (Document.isTempDocIuid(iuid)) null else iuid,
                    document.parentIuid,
                    document.attachedToIuid,
                    document.name ?: file.name
                )
                val response = ApiClientManager.getDefaultInstance().apiClientV3.postDocument(postBody, part)
                val uploaded = response.body()?.documents?.firstOrNull()
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful && uploaded != null) {
                        document.setUploadSucceeded()
                        callback.onUploadSuccess(document, uploaded)
                    } else {
                        document.setUploadFailed()
                        callback.onUploadFailed(document, ApiError(response).message, response.code())
                    }
                }
            } catch (e: CancellationException) {
                document.setUploadFailed()
                throw e
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    document.setUploadFailed()
                    callback.onUploadFailed(document, e.message, -1)
                }
            } finally {
                removeTask(iuid)
            }
        }
        if (iuid != null) tasks[iuid] = UploadTask(document, UploadCall(job))
        job.start()
    }

    companion object {
        private val instance = DocumentUploadManager()

        @JvmStatic
        fun getInstance(): DocumentUploadManager = instance
    }
}
