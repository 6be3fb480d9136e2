package app.documents

import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.feed.query.DocumentDao
import app.network.ApiClientManager
import com.bravatix.models.ApiError
import com.bravatix.models.Document
import com.bravatix.models.DocumentDb
import com.bravatix.models.MoveDocumentRequest
import com.bravatix.models.PostDocumentsModel
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * The documents of one card (FolderFragment builds it, its folder pages share it): the loaded
 * pages of each folder, the uploads going on into each folder, and the server calls that change a
 * folder (delete, move).
 */
class DocumentRepository {

    /** The card's documents endpoint. */
    lateinit var apiEndPoint: String

    /** The documents table, where uploads keep their rows. */
    lateinit var context: DocumentDao

    /** The uploads going on: folder id -> iuids of the documents being uploaded into it. */
    lateinit var view: MutableStateFlow<Map<String, List<String>>>

    /** The rows of the documents in [view], read again on every change of the table. */
    lateinit var requestBody: Flow<List<DocumentDb>>

    /** The loaded pages of each folder, by folder id. */
    lateinit var folders: ConcurrentHashMap<String, FolderData>

    /** Whether the folder's pages are all loaded, so it can be searched and sorted here. */
    fun isFolderExpanded(folderId: String): Boolean = folders[folderId]?.lastPage == true

    fun hasFolder(folderId: String): Boolean = folders.containsKey(folderId)

    /** Notes a document being uploaded into the folder, so its upload card shows there. */
    fun addUploadingDocument(folderId: String, docIuid: String) {
        view.update { uploads ->
            uploads + (folderId to ((uploads[folderId] ?: emptyList()) - docIuid + docIuid))
        }
    }

    /** The upload is over: the document no longer shows as uploading in the folder. */
    fun removeDocumentFromFolder(folderId: String, docIuid: String) {
        view.update { uploads ->
            val left = (uploads[folderId] ?: return@update uploads) - docIuid
            if (left.isEmpty()) uploads - folderId else uploads + (folderId to left)
        }
    }

    /** Puts the document first in the folder's loaded pages (in place of an older copy). */
    fun addDocumentToFolder(document: Document, folderId: String): FolderData? {
        val folder = folders[folderId] ?: return null
        folder.documents.removeAll { it.iuid == document.iuid }
        folder.documents.add(0, document)
        return folder
    }

    /** A folder created on the server joins its parent's loaded pages; null if they aren't loaded. */
    fun insertDocument(document: Document, folderId: String): FolderData? = addDocumentToFolder(document, folderId)

    /** Takes the documents out of the folder's loaded pages; null if they aren't loaded. */
    fun removeDocuments(folderId: String, documentIuids: List<String>): FolderData? {
        val folder = folders[folderId] ?: return null
        folder.documents.removeAll { it.iuid in documentIuids }
        return folder.copy(documents = ArrayList(folder.documents))
    }

    /** Takes one document out of the folder: its upload card and its entry in the loaded pages. */
    fun removeDocument(folderId: String, docIuid: String?): FolderData? {
        if (docIuid != null) removeDocumentFromFolder(folderId, docIuid)
        return removeDocuments(folderId, listOfNotNull(docIuid))
    }

    /** Moved documents leave the source folder's pages; returns the source folder id, or null if
     * its pages aren't loaded. */
    fun removeDocsFromFolderCallback(sourceFolderId: String, documentIuids: List<String>): String? =
        removeDocuments(sourceFolderId, documentIuids)?.let { sourceFolderId }

    /**
     * Deletes the documents on the server. Success carries a [DeleteDocumentsResult]; Cancelled
     * when the call was cancelled, Failure with the error text otherwise.
     */
    suspend fun deleteDocumentsBatch(documentIuids: List<String>): FetchResult {
        return try {
            val response = ApiClientManager.getDefaultInstance().apiClientV3
                .deleteDocument(apiEndPoint, PostDocumentsModel(documentIuids))
            if (response.isSuccessful) {
                Success(DeleteDocumentsResult(null, emptyList(), documentIuids), true)
            } else {
                Failure(ApiError(response).message ?: "Error ${response.code()}")
            }
        } catch (e: CancellationException) {
            Cancelled
        } catch (e: Exception) {
            Failure(ApiError(e).message ?: e.message ?: "Unknown error")
        }
    }

    /**
     * Moves the documents into the target folder on the server and posts the move, so the open
     * folder pages of the source and the target update.
     */
    suspend fun moveDocuments(documentIuids: List<String>, sourceFolderId: String, targetFolderId: String) {
        val response = ApiClientManager.getDefaultInstance().apiClientV3
            .moveDocumentsTo(MoveDocumentRequest(documentIuids), targetFolderId)
        if (!response.isSuccessful) throw Exception(ApiError(response).message)
        val moved = response.body()?.results?.mapNotNull { it.doc } ?: emptyList()
        RxEventBus.postEvent(ChatRoomState("docFolderEvent").apply {
            attributes["event"] = "documentMoved"
            attributes["sourceFolderId"] = sourceFolderId
            attributes["destinationFolderId"] = targetFolderId
            attributes["documents"] = moved
        })
    }

    companion object {
        /** The documents whose name holds the search query (any case); all for a blank query. */
        fun filterDocuments(repository: DocumentRepository, query: String, documents: List<Document>): List<Document> =
            if (query.isBlank()) documents
            else documents.filter { it.name?.contains(query.trim(), ignoreCase = true) == true }
    }
}

/** What a batch delete did: its error text, the iuids not deleted and those deleted. */
data class DeleteDocumentsResult(
    val errorMsg: String?,
    val remainingDocumentIuids: List<String>,
    val successfulDocumentIuids: List<String>
)

/** The batch delete was cancelled before the server answered. */
object Cancelled : FetchResult()
