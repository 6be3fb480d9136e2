/*
 * Converts the updated documents to their database form and stores them through the repository,
 * then builds a JsonHelper from the updated and deleted lists on the main thread.
 */
package app.selnotra

import com.bravatix.activities.full_doc_edit.FullDocumentEditActivity
import com.bravatix.models.Document
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveDocuments(
    activity: FullDocumentEditActivity,
    updatedDocuments: List<Document>,
    deletedDocuments: List<Document>,
) {
    val updatedDocumentsDb = updatedDocuments.map { it.toDocumentDb() }

    activity.repository.updateDocuments(updatedDocumentsDb)

    withContext(Dispatchers.Main) {
        JsonHelper(activity, updatedDocuments, deletedDocuments)
    }
}
