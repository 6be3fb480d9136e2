package com.bravatix.activities

import com.bravatix.models.Document
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.videocompression.ErrorLogger

suspend fun RetryDocumentUploadCoroutine(view: CreateNoticeActivity, doc: Document) {
    try {
        val repository = view.documentRepository
        // The document is marked pending before it is re-added on the main thread. A null iuid
        // throws here and is only logged, so the re-add is skipped.
        repository.updateUploadStatus(doc.iuid!!, "upload_pending")
        withContext(Dispatchers.Main) { AddDocumentCoroutineHelper(view, doc) }
        return
    } catch (ex: Exception) {
        ErrorLogger.logException(ex, "RetryDocumentUpload: Exception: ")
        return
    }
}
