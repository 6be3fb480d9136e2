/*
 * Runs one follow-up view model call chosen by type: 0 calls createFolder with the event's
 * document and folder name, and any other value launches a rename.
 */
package app.documents

import documents.ChildFolderFragment

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs the view model action for a create-folder or rename event.
 */
internal class ViewModelAction(
    private val fragment: ChildFolderFragment,
    private val payload: DocumentEvent,
    private val type: Int
) : () -> Unit {
    override fun invoke() {
        val viewModel = fragment.viewModel
        // payload must match type, because each branch casts it and a mismatch throws
        // ClassCastException.
        when (type) {
            0 -> {
                val data = payload as OnCreateFolderFailure
                viewModel.createFolder(data.document, data.folderName)
            }
            else -> {
                val data = payload as OnRenameDocumentStatus
                val document = data.document
                // The rename runs on Dispatchers.IO within viewModelScope, so it is cancelled when
                // the view model is cleared.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.renameDocumentJob(data.fileName, document)
                }
            }
        }
    }
}
