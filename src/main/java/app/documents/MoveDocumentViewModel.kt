package app.documents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.feed.ChainedFlow
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import com.bravatix.models.Document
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

class MoveDocumentViewModel(
    val cardIuid: String,
    val apiEndPoint: String,
    val folderId: String,
    private val folderName: String?,
    private val addFolderEnabled : Boolean,
    private val folderPath: String,
    private val parentViewModel: FolderViewModel
) : ViewModel() {

    /**
     * Shared with the parent view model, so cache edits here are seen there too.
     */
    val repository = parentViewModel.repository
    private val searchQuery = MutableStateFlow("")
    private val isSearching = MutableStateFlow(false)
    private val isLoadingMore = MutableStateFlow(false)

    private val isLoadingMoreState: StateFlow<Boolean> =
        isLoadingMore.asStateFlow()

    private val loadingFlagsTransform: suspend (Boolean, Boolean) -> FolderLoadState =
        { searching, loadingMore ->
            FolderLoadState(
                isSearching = searching,
                isLoadingMore = loadingMore
            )
        }

    /**
     * Both inputs are StateFlows with initial values, so this emits at once.
     */
    private val combinedLoading: Flow<FolderLoadState> =
        combine(
            isSearching,
            isLoadingMore,
            loadingFlagsTransform
        )

    val documentPages =
        MutableStateFlow<FolderData?>(null)

    private val progressState = MutableStateFlow(false)

    val progressFlow = progressState.asStateFlow()

    private val requestFlow =
        repository.requestBody

    private val uiStateBuilder = FolderUiStateBuilder(this)

    val uiState =
        ChainedFlow(
            combinedLoading,
            documentPages,
            requestFlow,
            parentViewModel.resultFlow,
            parentViewModel.deleteStateFlow,
            combiner = uiStateBuilder
        )

    private var loadJob: Job? = null
    private var loadingFlag = false
    private var scrollJob: Job? = null

    /**
     * Once the buffer is full, send suspends, and each event reaches only one collector.
     */
    private val eventChannel = Channel<FolderDataEvent>(
        capacity = Channel.BUFFERED
    )
    val eventFlow = eventChannel.receiveAsFlow()


    init {
        // The fetch runs on IO while the collector stays on viewModelScope's default dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            FetchFolderDataCoroutine()
        }
        viewModelScope.launch {
            DocumentListCollector()
        }
    }

    fun reload(
        loading : Boolean = true,
        refresh: Boolean = true,
        clear: Boolean = false,
        showAll : Boolean = true
    ) {
        // Cancelling the scroll job too stops an older page load from landing after the fresh
        // reload.
        loadJob?.cancel()
        scrollJob?.cancel()

        loadJob =
            viewModelScope.launch {
                FetchFolderDataJob(loading, showAll, refresh, clear)
            }
    }

    fun showProgress() {
        progressState.value = true
    }

    fun refresh(showAll : Boolean) {
        AppLogger.log("itz_folder_vm: reloading data")
        showProgress()
        reload(showAll = showAll, refresh = true, loading = true)
    }

    fun onScrolled(
        totalItems: Int,
        lastVisible: Int
    ) {

        if (isLoadingMoreState.value) return
        // Starts prefetching near the end: with 20 items, loading begins once lastVisible reaches
        // 16.
        if (lastVisible < totalItems - 4) return

        val state = documentPages.value ?: return
        if (state.lastPage) return
        if (isLoadingMore.value) return

        scrollJob?.cancel()
        scrollJob =
            viewModelScope.launch {
                MultiFlowCollector(state)
            }
    }

    fun onDocumentsMoved(sourceFolderId:String,
                         targetFolderId: String,
                         movedDocuments: List<Document>) {
        val iuids =  movedDocuments.mapNotNull { it.iuid }

        // A null result means the source folder was not cached, so the target cache is left alone.
        val oldFolderId = repository.removeDocsFromFolderCallback(sourceFolderId, iuids)

        if(oldFolderId != null){

            val movedDocIuidList : List<Document> =
                movedDocuments.toList()

            // Update the cached target folder
            repository.getFolders()[targetFolderId]?.documents?.addAll(0, movedDocIuidList)

            // the moved documents are prepended, keeping their order
            repository.getFolders()[targetFolderId]?.let { updatedFolder ->

                documentPages.update { updatedFolder }
            }
            reload(false, false, showAll = false)
        }
        // Runs whether or not the source folder was found in the cache.
        refresh(false)
    }

    fun createFolder(document: Document, folderName: String) {

        // Throws if the document has no iuid, and the path gets a trailing slash, so "Docs"
        // becomes "Docs/".
        val folderPostBody =
            FolderPostBody(
                document.iuid!!,
                cardIuid,
                folderId,
                "$folderName/"
            )

        AppLogger.log("${document.iuid}")
        AppLogger.log(folderPostBody.toString())

        viewModelScope.launch(Dispatchers.IO) {
            CreateFolderCoroutine(
                document, this@MoveDocumentViewModel, folderPostBody,
                folderName)
        }
    }

    private val subscription = RxEventBus
        .eventsOfType(ChatRoomState::class.java)
        .subscribe { event ->
            val iu = event.dataset?.optString("iu")
            // Only events whose "iu" equals this folder's id touch the pages.
            val flag = iu == folderId

            // Atomically update the pages state
            if(flag) documentPages.update { loadedDataState ->
                loadedDataState?.documents?.removeIf {
                    // A case-insensitive substring match, so any iuid containing folderId is
                    // removed.
                    it.iuid != null && it.iuid?.contains(folderId, ignoreCase = true) == true
                }
                loadedDataState
            }
        }

    override fun onCleared() {
        super.onCleared()
        // The Rx subscription is not tied to viewModelScope, so it must be disposed by hand.
        subscription.dispose()

        loadJob?.cancel()
        scrollJob?.cancel()
    }
}
