package com.bravatix.activities

import androidx.lifecycle.lifecycleScope
import app.background.work.DocumentWorkHelper
import app.feed.query.DocumentDaoImpl
import com.bravatix.models.Document
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.videocompression.ErrorLogger

/**
 * The document is marked upload_pending before it is queued again on the main thread. Any
 * exception, including a null iuid, is logged and not rethrown.
 */
fun EditChatActivity.retryDocumentUpload(document: Document) = lifecycleScope.launch(Dispatchers.IO) {
    try {
        (documentDao.value as DocumentDaoImpl).markPendingState(document.iuid!!)

        withContext(Dispatchers.Main) {
            DocumentWorkHelper.enqueueDocuments(listOf(document))
            loadDocumentPreviews()
        }
    } catch (e: Exception) {
        ErrorLogger.logException(e, "EditChat: Retry document upload: Exception: ")
    }
}
