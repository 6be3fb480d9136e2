package com.bravatix.activities

import com.bravatix.models.Document
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.logException

/**
 * The document is marked upload_pending before it is re-added on the main thread. Any exception,
 * including a null iuid, is logged and not rethrown.
 */
suspend fun EditChatActivity.retryDocumentUpload(document: Document) {
    try {
        documentLoader.value.updateUploadStatus(document.iuid!!, "upload_pending")

        withContext(Dispatchers.Main) {
            document.addAsChatDocument(mActivity, mIChatModelModel, null)
        }
    } catch (e: Exception) {
        e.logException("EditChat: Retry document upload: Exception: ")
    }
}
