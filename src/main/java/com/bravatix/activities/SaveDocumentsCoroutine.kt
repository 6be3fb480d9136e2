package com.bravatix.activities

import androidx.room.CoroutinesRoom
import callables.DaoCallable
import com.bravatix.models.Document
import app.feed.query.DocumentDaoImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Writes the documents in a Room transaction, then continues on the main thread
suspend fun saveDocuments(activity: CreateNoticeActivity, documents: MutableList<Document>) {
    val dao = activity.documentRepository.value as DocumentDaoImpl
    // The true flag runs the DAO callable inside a Room transaction, so the documents are written
    // all together or not at all.
    CoroutinesRoom.execute(dao.db, true, DaoCallable(5, dao, documents.map { it.toDocumentDb() }))
    // The UI step starts only after the write has returned, and it runs on the main thread.
    withContext(Dispatchers.Main) {
        saveDocumentsOnUi(activity, documents)
    }
}
