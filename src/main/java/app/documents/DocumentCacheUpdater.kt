/*
 * Stores one document locally, queues it for upload and records its iuid in a shared map of string
 * sets. The DAO insert runs first, then the upload is enqueued with a false flag, and last the
 * iuid is added under the key in the manager's state flow.
 */
package app.documents

import app.background.work.DocumentUploadScheduler
import app.contacts.connection.ContactConnectionManager
import app.feed.query.DocumentDaoImpl
import com.bravatix.models.Document
import com.bravatix.models.DocumentDb
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class DocumentCacheUpdater(
    private val repository: ContactConnectionManager,
    private val document: Document,
    private val folderId: String,
    private val category: String,
    private val key: String
) : suspend (CoroutineScope) -> Unit {
    public override suspend fun invoke(scope: CoroutineScope) {
        val folder = ArrayList<DocumentDb>()
        folder.add(document.toDocumentDb())
        (repository.context as DocumentDaoImpl).insertDocuments(folder)
        DocumentUploadScheduler.enqueueUpload(document, folderId, category, false)
        (repository.state as MutableStateFlow<Map<String, Set<String>>>).update { map ->
            val current = map[key] ?: emptySet<String>()
            // The iuid must be non-null. Set union makes a repeat harmless: for example {"k":
            // {"x"}} with iuid "x" stays unchanged, while iuid "y" gives {"k": {"x", "y"}}.
            map + (key to (current + document.iuid!!).toSet())
        }
    }
}
