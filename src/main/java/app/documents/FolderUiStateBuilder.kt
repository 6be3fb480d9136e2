package app.documents

import com.bravatix.adapters.BaseAdapterItem
import com.bravatix.adapters.DocumentItem
import com.bravatix.adapters.UploadingDocumentItem
import com.bravatix.models.DocumentDb

    /**
     * Builds the adapter list with uploading cards first, then the fetched documents. A null
     * folderData gives upload cards only and no error message.
     */
    internal suspend fun DocumentFolderViewModel.buildFolderUiState(
        loadingOptions: LoadingState,
        folderData: FolderData?,
        uploadingDocumentsList: List<DocumentDb>,
        moveDocumentUiState: MoveDocumentUiState?,
        selectedDocumentState: SelectedDocumentState?
    ): DocumentFolderData {

        val isLoading = loadingOptions.isLoading
        val isLoadingMore = loadingOptions.isLoadingMore

        val localFolderId = folderId

        val itemList = ArrayList<BaseAdapterItem>()

        // Progress cards.
        val progressItems = uploadingDocumentsList.map {
            UploadingDocumentItem(
                document = it,
                isMoveToFolderActive = moveDocumentUiState != null
            )
        }
        // An upload card is kept only if repository.view lists its iuid under this folder. Uploads
        // for other folders, or for a folder with no entry, are dropped. The view is re-read for
        // each item.
        for(item in progressItems) {
            // Add the item only if the repository lists it under this folder.
            val localDocumentUuid = item.document.iuid
            val viewPair = repository.view.value
            val documentUuids = viewPair[localFolderId]
            if(documentUuids?.contains(localDocumentUuid) == true) {
                itemList.add(
                    UploadingDocumentItem(
                        document = item.document,
                        isMoveToFolderActive = moveDocumentUiState != null
                    )
                )
            }
        }

        // See if folder is marked for move.
        val isFolderSelectedToMove = selectedDocumentState != null && selectedDocumentState.sourceFolderId == folderId

        // Build document items.
        folderData?.documents?.let { documents ->
            for(document in documents) {
                itemList.add(
                    DocumentItem(
                        folderId = folderId,
                        folderName = folderName,
                        isRootFolder = isRootFolder,
                        document = document,
                        isMoveToFolderActive = moveDocumentUiState != null,

                        // See if this document is marked for move.
                        // Check only when documents are marked for moving AND if this is the folder being moved.
                        isSelected = selectedDocumentState != null && isFolderSelectedToMove
                                && selectedDocumentState.selectedDocuments.any { it.iuid == document.iuid },

                        isInSelectionMode = isFolderSelectedToMove,

                        // See if this document is marked by current move folder navigation action.
                        isSelectedToMove = (moveDocumentUiState != null && moveDocumentUiState.documentIuidList.contains(document.iuid))
                    )
                )
            }
        }

        // For sorting, a blank query counts the same as an empty one. With such a query, sort is
        // disabled only under MODIFIED with DESC. For example, "" with MODIFIED/DESC gives false,
        // "" with any other order gives true, and "abc" always gives true.
        return DocumentFolderData(
            isLoading = isLoading,
            isLoadingMore = isLoadingMore,
            documentUiData = itemList,
            errorMsg = folderData?.errorMsg,
            /* Sort stays enabled unless the query is blank and the default sort order is in use */
            isSearchingOrSorting =
                if(searchQuery.value.isBlank() || searchQuery.value.isEmpty())
                    !(sortOrder.value.field == SortField.MODIFIED && sortOrder.value.order == SortOrder.DESC)
                else true,
            /* Move mode is set only if the folder is selected to move */
            isInSelectionMode = isFolderSelectedToMove
        )
    }
