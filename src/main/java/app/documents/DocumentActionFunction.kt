/*
 * Handles a tap on a document row, and mode chooses the action. Mode 0 toggles the document in the
 * delete selection, 1 sends an Empty event and then opens the document, and 2 opens its bottom
 * sheet. Any other value enters the item as a folder. Mode 0 and the folder case update shared
 * view model state in a read, build and compareAndSet loop, which retries when another writer
 * changed the value in between.
 */
package app.documents

import documents.ChildFolderFragment

import java.util.Stack

import com.bravatix.models.Document

class DocumentActionFunction(val mode: Int, val owner: ChildFolderFragment)
        : Function1<Document, Unit> {
    override fun invoke(document: Document) {
        when(mode) {
            0 -> {
                // Toggles the document in the selection; marks everything selected once all are picked
                val parentVM = owner.parentViewModel
                val folderId = owner.folderId
                // The iuid must be non-null here, because removal from the selection matches
                // documents by iuid.
                val id: String = document.iuid!!
                val visibleIds: Set<String> = owner.allDocuments
                while (true) {
                    val s = parentVM.deleteState.value
                    // If the document is already selected, it is removed and isAllSelected is
                    // cleared.
                    val selectionState = if (s != null && s.selectedDocuments.any { it.iuid == id }) {
                        s.copy(
                            selectedDocuments = s.selectedDocuments.filterNot { it.iuid == id }.toSet(),
                            isAllSelected = false
                        )
                    } else {
                        if (s != null) {
                            s.copy(
                                selectedDocuments = s.selectedDocuments + document
                            )
                        } else {
                            SelectedDocumentState(
                                sourceFolderId = folderId,
                                selectedDocuments = setOf(document),
                                isAllSelected = false
                            )
                        }.let {
                            // Only the counts are compared. With 3 visible documents and 2 already
                            // selected, selecting the third gives 3 == 3 and sets isAllSelected.
                            if (visibleIds.size == it.selectedDocuments.size)
                                it.copy(isAllSelected = true)
                            else it
                        }
                    }
                    // This fails if deleteState changed after it was read at the top of the loop,
                    // and the next pass then rebuilds from the newer value.
                    if (parentVM.deleteState.compareAndSet(s, selectionState)) {
                        break
                    }
                }
            }
            1 -> {
                val parentVM = owner.parentViewModel
                // trySend does not suspend. If the channel cannot take the event, it is dropped
                // and the click is still handled.
                parentVM.eventChannel.trySend(Empty.INSTANCE)
                owner.handleDocumentClick(document)
            }
            2 -> {
                owner.openDocBottomSheet(document)
            }
            else -> {
                val parentVM = owner.parentViewModel
                val selectedItemIuid = document.iuid!!
                val selectedFolderName = document.name
                parentVM.resetPageState()
                while (true) {
                    val folderStack = parentVM.folderStack.value
                    // For example, an empty current path and the folder "Reports" give "Reports/",
                    // and a current path "Docs" gives "Docs/Reports/".
                    val folderPath =
                        if (parentVM.getFolderPath().isEmpty()) "$selectedFolderName/"
                        else "${parentVM.getFolderPath()}/$selectedFolderName/"
                    parentVM.eventChannel.trySend(OpenFolder(selectedItemIuid, selectedFolderName,
                        folderPath))
                    // A new stack is built instead of pushing onto the current one, so the value
                    // that compareAndSet compares against stays unchanged.
                    val newStack = Stack<FolderUiData>().apply {
                        addAll(folderStack)
                        push(FolderUiData(
                            folderName = selectedFolderName,
                            folderId = selectedItemIuid,
                            folderPath = folderPath,
                            false
                        ))
                    }
                    if (parentVM.folderStack.compareAndSet(folderStack, newStack)) {
                        break
                    }
                }
            }
        }
    }
}
