/*
 * Suspends while query callable 7 runs in a Room transaction on the document DAO's database. Then,
 * for a non-null iuid, it posts an upload-cancelled event.
 */
package com.bravatix.activities

import androidx.room.CoroutinesRoom
import app.feed.query.DocumentDaoImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import queries.QueryCallable

suspend fun MarkDocumentPendingCoroutine(view: CreateNoticeActivity, docIuid: String?) {
    val dao = view.documentRepository as DocumentDaoImpl
    CoroutinesRoom.execute(dao.database, true, QueryCallable(7, dao, docIuid))
    if (docIuid != null) {
        // launch returns at once, so the caller does not wait for the event to be posted.
        MainScope().launch(Dispatchers.IO) {
            DocumentsHelper.postUploadCancelledEvent(docIuid)
        }
    }
}
