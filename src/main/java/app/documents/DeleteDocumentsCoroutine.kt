/*
 * Deletes a batch of documents from one folder and reports progress through the view model's event
 * channel. It sends a loading status first, then one final status built from the repository
 * result. On success it also posts a "docFolderEvent" chat room state to the Rx bus, listing only
 * the iuids that were actually deleted.
 */
package app.documents

import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import kotlinx.coroutines.CoroutineScope

class DeleteDocumentsCoroutine(private val viewModel: FolderViewModel, private val folderId: String, private val
documentIuids: List<String>): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Uses the secondary constructor, so this status is isLoading true with no error and no
        // remaining iuids.
        viewModel.eventChannel.send(OnDeleteDocumentStatus(null, folderId, true))
        val result = viewModel.repository.deleteDocumentsBatch(documentIuids)
        when (result) {
            Cancelled -> {
                // A cancelled batch is reported as a finished, unsuccessful status with a fixed
                // message.
                viewModel.eventChannel.send(OnDeleteDocumentStatus("Operation cancelled", folderId,
                    false))
                return

            }
            is Failure -> {
                viewModel.eventChannel.send(OnDeleteDocumentStatus(result.errorMsg, folderId, false))
                return
            }
            is Success -> {
                // A success can still carry an error message, and remainingDocumentIuids lists the
                // iuids that were not deleted.
                viewModel.eventChannel.send(OnDeleteDocumentStatus(false, true, (result.data as DeleteDocumentsResult).errorMsg,
                    folderId, (result.data as DeleteDocumentsResult).remainingDocumentIuids))
                RxEventBus.postEvent(ChatRoomState("docFolderEvent").apply {
                    attributes["event"] = "documentDeleted"
                    attributes["folderId"] = folderId
                    attributes["documentIuids"] = (result.data as DeleteDocumentsResult).successfulDocumentIuids
                })
                return
            }
        }
    }
}
