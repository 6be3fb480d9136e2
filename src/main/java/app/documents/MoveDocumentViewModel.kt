/*
 * Runs one folder page of a card: it loads the folder's documents, pages in more near the list's
 * end, and turns user actions into repository calls, upload jobs, parent move state or page
 * events. One combine of the loading flags, the loaded pages, the repository's request body and
 * the parent's move and delete states builds the page state. Loading starts in init and restarts
 * through reload, and onCleared disposes the three event bus subscriptions and cancels both jobs.
 */
package app.documents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.deeplink.ActionFunction
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.background.work.DocumentUploadScheduler
import com.bravatix.models.Document
import com.bravatix.models.DocumentDb
import com.bravatix.models.FolderPostBody
import com.bravatix.utils.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DocumentFolderViewModel(
    val cardIuid: String,
    val apiEndPoint: String,
    val folderId: String,
    val folderName: String?,
    val isRootFolder: Boolean,
    val folderPath: String,
    val parentViewModel: FolderViewModel
) : ViewModel() {

    /**
     * Taken from the parent, so the cached folders and views used here are the parent's.
     */
    val repository = parentViewModel.repository
    val searchQuery = MutableStateFlow("")
    val isSearching = MutableStateFlow(false)
    val isLoadingMore = MutableStateFlow(false)

    /** The card's sort order, shared by all its folder pages. */
    val sortOrder: StateFlow<SortQuery> = parentViewModel.pageState

    private val isLoadingMoreState: StateFlow<Boolean> =
        isLoadingMore.asStateFlow()

    private val loadingFlagsTransform: suspend (Boolean, Boolean) -> LoadingState =
        { searching, loadingMore ->
            LoadingState(
                searching,
                loadingMore
            )
        }

    /**
     * Both inputs are StateFlows, so this emits at once and again whenever either flag changes.
     */
    private val combinedLoading: Flow<LoadingState> =
        combine(
            isSearching,
            isLoadingMore,
            loadingFlagsTransform
        )

    /**
     * Null until the first page loads; onScrolled does nothing while it is null.
     */
    val documentPages =
        MutableStateFlow<FolderData?>(null)

    private val progressState = MutableStateFlow(false)

    val progressFlow = progressState.asStateFlow()

    private val requestFlow =
        repository.requestBody

    /**
     * The slots follow the combine below: requestFlow fills uploads, and the parent's
     * deleteStateFlow fills selection.
     */
    private val uiStateBuilder: suspend (LoadingState, FolderData?, List<DocumentDb>, MoveDocumentUiState?, SelectedDocumentState?) -> DocumentFolderData =
        { loading, pages, uploads, moveState, selection -> buildFolderUiState(loading, pages, uploads, moveState, selection) }

    /**
     * Emits once all five flows have a value, then rebuilds the whole state from the latest of
     * each whenever any one changes.
     */
    val uiState =
        combine(
            combinedLoading,
            documentPages,
            requestFlow,
            parentViewModel.moveState,
            parentViewModel.deleteStateFlow,
            uiStateBuilder
        )

    /**
     * Held so reload and onScrolled can cancel the previous job, so a new fetch replaces the old
     * one instead of running beside it.
     */
    private var loadJob: Job? = null
    var loadingFlag = false
    private var scrollJob: Job? = null

    /**
     * Buffered so sendAction's trySend never suspends; with a full buffer the send fails and that
     * action is lost.
     */
    val eventChannel = Channel<DocumentEvent>(
        capacity = Channel.BUFFERED
    )
    val eventFlow = eventChannel.receiveAsFlow()


    init {
        viewModelScope.launch(Dispatchers.IO) {
            FetchFolderDataCoroutine(this@DocumentFolderViewModel).invokeSuspend()
        }
        viewModelScope.launch {
            DocumentListCollector(this@DocumentFolderViewModel).collect()
        }
    }

    fun reload(
        loading : Boolean = true,
        refresh: Boolean = true,
        clear: Boolean = false,
        showAll : Boolean = true
    ) {
        loadJob?.cancel()
        scrollJob?.cancel()

        loadJob =
            viewModelScope.launch {
                // The flags reach fetchFolderDataJob as loading, showAll, refresh, clear, not in
                // this function's order.
                fetchFolderDataJob(loading, showAll, refresh, clear)
            }
    }

    fun showProgress() {
        progressState.value = true
    }

    fun refresh(forceRefreshLocal: Boolean = true) {
        AppLogger.log("itz_folder_vm: reloading data")
        showProgress()
        reload(showAll = forceRefreshLocal, refresh = true, loading = true)
    }

    fun onScrolled(
        totalItems: Int,
        lastVisible: Int
    ) {

        if (isLoadingMoreState.value) return
        // Fetches only near the end: with totalItems 20, lastVisible 15 returns here (15 < 16),
        // while 16 goes on.
        if (lastVisible < totalItems - 4) return

        // No fetch before the first page loads or after the last page.
        val state = documentPages.value ?: return
        if (state.lastPage) return
        if (isLoadingMore.value) return

        scrollJob?.cancel()
        scrollJob =
            viewModelScope.launch {
                fetchMoreDataJob(state)
            }
    }

    fun onDocumentsMoved(sourceFolderId:String,
                         targetFolderId: String,
                         movedDocuments: List<Document>) {
        // Documents without an iuid are left out of the removal but are still prepended to the
        // target below.
        val iuids =  movedDocuments.mapNotNull { it.iuid }

        val oldFolderId = repository.removeDocsFromFolderCallback(sourceFolderId, iuids)

        if(oldFolderId != null){

            val movedDocIuidList : List<Document> =
                movedDocuments.toList()

            // Update the cached target folder
            repository.folders[targetFolderId]?.documents?.addAll(0, movedDocIuidList)

            // the moved documents are prepended, keeping their order
            repository.folders[targetFolderId]?.let { updatedFolder ->

                documentPages.update { updatedFolder }
            }
            // A quiet reload with loading, refresh and showAll false; the refresh below starts
            // another reload, which cancels this one.
            reload(false, false, showAll = false)
        }
        // Runs whether or not the removal from the source folder returned an id.
        refresh(false)
    }

    fun createFolder(document: Document, folderName: String) {

        // iuid!! throws for a document without an iuid, before anything is launched; the name gets
        // a trailing slash, so Invoices becomes Invoices/.
        val folderPostBody =
            FolderPostBody(
                document.iuid!!,
                folderId,
                cardIuid,
                "$folderName/"
            )

        AppLogger.log("${document.iuid}")
        AppLogger.log(folderPostBody.toString())

        viewModelScope.launch(Dispatchers.IO) {
            createFolderCoroutine(
                document, this@DocumentFolderViewModel, folderPostBody,
                folderName)
        }
    }

    /**
     * Acts only when a ChatRoomState's iu attribute equals this folder's id; otherwise the pages
     * stay as they are.
     */
    private val subscription = RxEventBus
        .eventsOfType(ChatRoomState::class.java)
        .subscribe { event ->
            val iu = event.attributes["iu"] as? String
            val flag = iu == folderId

            // Atomically update the pages state
            if(flag) documentPages.update { loadedDataState ->
                loadedDataState?.copy(documents = ArrayList(loadedDataState.documents.filterNot {
                    // Drops each document whose iuid contains the folder id, ignoring case: with
                    // folderId ab, iuid xABy goes; null iuids stay, and null pages stay null.
                    it.iuid != null && it.iuid?.contains(folderId, ignoreCase = true) == true
                }))
            }
        }

    /** True while a next page loads, so the list scrolls down to its loader row. */
    val shouldScrollToBottom: Flow<Boolean> = isLoadingMore

    /** The card's document events (documentMoved, documentDeleted) that change this folder. */
    private val folderEvents = RxEventBus
        .eventsOfType(ChatRoomState::class.java)
        .subscribe { ActionFunction(this, 5).invoke(it) }

    /**
     * The upload worker's report: when an upload into this folder succeeded, its card goes and the
     * uploaded document (under the iuid the server gave it) joins the folder's pages.
     */
    private val uploadEvents = RxEventBus
        .eventsOfType(ChatRoomState::class.java)
        .subscribe { event ->
            if (event.name != "doc_upload_event" || event.attributes["status"] != "success") return@subscribe
            val docIuid = event.attributes["doc_iuid"] as? String ?: return@subscribe
            // Only uploads listed in the repository's view under this folder are handled; other
            // folders ignore the event.
            if (repository.view.value[folderId]?.contains(docIuid) != true) return@subscribe
            repository.removeDocumentFromFolder(folderId, docIuid)
            // Prefers the iuid of the Document in updated_doc_obj, else keeps doc_iuid.
            val uploadedIuid = (event.attributes["updated_doc_obj"] as? Document)?.iuid ?: docIuid
            viewModelScope.launch { createFolderJob(uploadedIuid) }
        }

    fun renameDocument(document: Document, name: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            renameDocumentJob(name, document)
        }
    }

    /**
     * Uploads the document into the folder: its row goes into the documents table, it shows in
     * the folder as uploading, and the upload worker sends it.
     */
    fun addDocumentToFolder(document: Document, folderId: String?, folderPath: String?) {
        val targetFolderId = folderId ?: this.folderId
        // Without an iuid the document is left untouched and nothing uploads.
        val iuid = document.iuid ?: return
        document.parentIuid = targetFolderId
        document.attachedToIuid = cardIuid
        viewModelScope.launch(Dispatchers.IO) {
            // In order on one IO coroutine: store the row, mark it uploading in the target folder,
            // then enqueue the upload.
            repository.context.insertDocument(document.toDocumentDb())
            repository.addUploadingDocument(targetFolderId, iuid)
            DocumentUploadScheduler.enqueueUpload(document, apiEndPoint, targetFolderId, true)
        }
    }

    /** Sends a failed upload of this folder again (its row is in the documents table already). */
    fun retryUpload(document: Document) {
        // Without an iuid this returns before anything is marked or enqueued.
        repository.addUploadingDocument(folderId, document.iuid ?: return)
        DocumentUploadScheduler.enqueueUpload(document, apiEndPoint, folderId, true)
    }

    /** Moves the document into this folder on the server, from the folder its move started in. */
    fun moveDocument(iuid: String) {
        // Does nothing unless onMoveClick has stored a move; the folder stored there is the move's
        // source.
        val sourceFolderId = parentViewModel.moveDocumentData.value?.folderId ?: return
        parentViewModel.moveDocuments(sourceFolderId, folderId, listOf(iuid))
    }

    /** Starts moving the document: the folder pages show it as the one being moved. */
    fun onMoveClick(document: Document) {
        // A document without an iuid gives an empty iuid list; a null name is stored as an empty
        // string.
        parentViewModel.moveDocumentData.value =
            MoveDocumentData(listOfNotNull(document.iuid), listOf(document.name ?: ""), folderId)
    }

    // The options that need the folder page (a dialog, a chooser, the printer) go to it as events.
    fun onRenameClick(document: Document) = sendAction(OnDocumentAction.RENAME, document)
    fun onDeleteClick(document: Document) = sendAction(OnDocumentAction.DELETE, document)
    fun onDetailsClick(document: Document) = sendAction(OnDocumentAction.DETAILS, document)
    fun onShareClick(document: Document) = sendAction(OnDocumentAction.SHARE, document)
    fun onPrintClick(document: Document) = sendAction(OnDocumentAction.PRINT, document)
    fun onManageAccessClick(document: Document) = sendAction(OnDocumentAction.MANAGE_ACCESS, document)
    /**
     * Image and file saves both send SAVE.
     */
    fun onImageActionClick(document: Document) = sendAction(OnDocumentAction.SAVE, document)
    fun onFileActionClick(document: Document) = sendAction(OnDocumentAction.SAVE, document)
    fun onRemoveFromDeviceClick(document: Document) = sendAction(OnDocumentAction.REMOVE_FROM_DEVICE, document)

    private fun sendAction(action: Int, document: Document) {
        eventChannel.trySend(OnDocumentAction(action, document))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposed here so the event bus stops calling into this model after it is cleared.
        subscription.dispose()
        folderEvents.dispose()
        uploadEvents.dispose()

        loadJob?.cancel()
        scrollJob?.cancel()
    }
}
