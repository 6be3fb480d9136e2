package com.bravatix.activities

import app.background.work.DocumentWorkHelper
import app.feed.query.DocumentDao
import com.bravatix.models.Document
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun editChatSaveDocumentsCoroutine(activity: EditChatActivity, docList: List<Document>) {

    (activity.documentDao.value as DocumentDao).insertAll(docList.map { document -> document.toDocumentDb() })
    // The list is queued for upload and the previews reloaded only after the insert finishes,
    // and on the main thread.
    withContext(Dispatchers.Main) {
        DocumentWorkHelper.enqueueDocuments(docList)
        activity.loadDocumentPreviews()
    }
}
