package com.bravatix.activities

import app.background.work.DocumentWorkHelper
import com.bravatix.models.Document
import app.feed.query.DocumentDaoImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Writes the documents in a Room transaction, then continues on the main thread
suspend fun saveDocuments(activity: CreateNoticeActivity, documents: MutableList<Document>) {
    val dao = activity.documentRepository.value as DocumentDaoImpl
    // insertAll runs in one Room transaction, so the documents are written all together or not
    // at all.
    dao.insertAll(documents.map { it.toDocumentDb() })
    // The UI step starts only after the write has returned, and it runs on the main thread: the
    // documents are queued for upload, then their states are observed.
    withContext(Dispatchers.Main) {
        DocumentWorkHelper.enqueueDocuments(documents)
        activity.observeDocumentStatuses()
    }
}
