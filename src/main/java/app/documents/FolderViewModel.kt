package app.documents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.Stack

/**
 * State of a card's documents screen, shared by its folder pages (FolderFragment owns it): the
 * card's permissions, the stack of opened folders, the sort order, the documents picked for
 * deleting, the documents being moved, and the events the pages react to.
 */
class FolderViewModel(
    val repository: DocumentRepository,
    val cardIuid: String,
    val permissions: ArrayList<String>
) : ViewModel() {
    /** The card's permissions ("can_write", "can_delete"); folders inherit them. */
    val cardPermissions: List<String>
        get() = permissions
    val folderPermissions: List<String>
        get() = permissions

    val eventChannel = Channel<FolderEvent>(Channel.BUFFERED)
    val eventFlow: Flow<FolderEvent> = eventChannel.receiveAsFlow()

    /** Files handed to the screen from outside, consumed by the folder page that shows them. */
    val attachmentEvent = MutableStateFlow<AttachmentEvent?>(null)
    val errorFlow: StateFlow<AttachmentEvent?> = attachmentEvent

    val _pageState = MutableStateFlow(SortQuery())
    val pageState: StateFlow<SortQuery> = _pageState

    /** The opened folders, the card's root folder at the bottom. */
    val folderStack = MutableStateFlow(Stack<FolderUiData>().apply { push(FolderUiData(null, cardIuid, "", true)) })
    val folderStackFlow: StateFlow<Stack<FolderUiData>> = folderStack

    val deleteState = MutableStateFlow<SelectedDocumentState?>(null)
    val deleteStateFlow: StateFlow<SelectedDocumentState?> = deleteState

    val moveDocumentData = MutableStateFlow<MoveDocumentData?>(null)
    val resultFlow: StateFlow<MoveDocumentData?> = moveDocumentData
    private val moveProgress = MutableStateFlow<MoveDocumentProgress?>(null)

    /** The move bar: what is moved from where into the folder now open, and how the move went. */
    val moveState: Flow<MoveDocumentUiState?> =
        combine(moveDocumentData, folderStack, moveProgress) { data, stack, progress ->
            if (data == null) return@combine null
            val activeFolderId = stack.peek().folderId ?: cardIuid
            MoveDocumentUiState(
                isInSameFolder = data.folderId == activeFolderId,
                documentIuidList = data.documentIuidList,
                documentNameList = data.documentNameList,
                sourceFolderId = data.folderId,
                activeFolderId = activeFolderId,
                moveInProgress = progress?.moveInProgress ?: false,
                errorMsg = progress?.errorMsg,
                success = progress?.success ?: false
            )
        }

    fun updatePageState(field: SortField) = _pageState.update { it.copy(field = field) }

    /** The path of the folder open on top, without its trailing "/" ("" for the card's root). */
    fun getFolderPath(): String = folderStack.value.peek().folderPath.trimEnd('/')

    fun resetPageState() {
        _pageState.value = SortQuery()
    }

    fun clearDeleteState() {
        deleteState.value = null
    }

    fun clearMoveState() {
        moveDocumentData.value = null
        moveProgress.value = null
    }

    /** Deletes the documents on the server; the statuses come as OnDeleteDocumentStatus events. */
    fun deleteDocuments(folderId: String, documentIuids: List<String>) {
        clearDeleteState()
        viewModelScope.launch { DeleteDocumentsCoroutine(this@FolderViewModel, folderId, documentIuids).invoke(this) }
    }

    /** Moves the documents into the open folder; the move bar shows the progress. */
    fun moveDocuments(sourceFolderId: String, activeFolderId: String, documentIuids: List<String>) {
        moveProgress.value = MoveDocumentProgress(documentIuids, true, null, false)
        viewModelScope.launch(Dispatchers.IO) {
            moveProgress.value = try {
                repository.moveDocuments(documentIuids, sourceFolderId, activeFolderId)
                MoveDocumentProgress(documentIuids, false, null, true)
            } catch (e: Exception) {
                MoveDocumentProgress(documentIuids, false, e.message ?: "Could not move the documents", false)
            }
        }
    }
}
