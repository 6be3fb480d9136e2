package com.bravatix.activities

import androidx.lifecycle.lifecycleScope
import app.background.work.DocumentWorkHelper
import app.feed.query.DocumentDaoImpl
import com.bravatix.models.Document
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.videocompression.ErrorLogger

fun RetryDocumentUploadCoroutine(view: CreateNoticeActivity, doc: Document) = view.lifecycleScope.launch(Dispatchers.IO) {
    try {
        val repository = view.documentRepository.value as DocumentDaoImpl
        // The document is marked pending before it is queued again on the main thread. A null iuid
        // throws here and is only logged, so the re-queue is skipped.
        repository.markPendingState(doc.iuid!!)
        withContext(Dispatchers.Main) {
            DocumentWorkHelper.enqueueDocuments(listOf(doc))
            view.observeDocumentStatuses()
        }
    } catch (ex: Exception) {
        ErrorLogger.logException(ex, "RetryDocumentUpload: Exception: ")
    }
}
