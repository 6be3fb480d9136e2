package com.bravatix.activities

import com.bravatix.models.Document
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun editChatSaveDocumentsCoroutine(activity: EditChatActivity, docList: List<Document>) {

    activity.documentLoader.value.insertDocuments(docList.map { document -> document.toDocumentDb() })
    // The list is shown only after the insert finishes, and on the main thread.
    withContext(Dispatchers.Main) {
        activity.showDocuments(docList)
    }
}
