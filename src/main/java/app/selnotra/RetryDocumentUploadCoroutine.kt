/*
 * Sets a document's upload status to pending in the repository, then builds an AttachmentListener
 * for it on the main thread, logging any exception from either step.
 */
package app.selnotra

import com.bravatix.activities.full_doc_edit.FullDocumentEditActivity
import com.bravatix.models.Document
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.videocompression.ErrorLogger

suspend fun retryDocumentUpload(activity: FullDocumentEditActivity,
                                document: Document) {
    // A null iuid makes the !! throw, which the catch logs like any other failure, so no
    // AttachmentListener is built.
    try {
        // Mark the document as pending upload
        activity.repository.updateUploadStatus(document.iuid!!, "upload_pending")

        withContext(Dispatchers.Main) {
            AttachmentListener(document)
        }


    } catch (e: Exception) {
        ErrorLogger.logException(e, "RetryDocumentUpload: Exception: ")
    }
}
