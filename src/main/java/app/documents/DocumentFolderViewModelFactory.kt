/*
 * Builds a DocumentFolderViewModel for ViewModelProvider, passing through the folder details and
 * the FolderViewModel given at construction.
 */
package app.documents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DocumentFolderViewModelFactory(
    val folderId: String,
    val folderName: String,
    val parentId: String,
    val ownerId: String?,
    val canWrite: Boolean,
    val sourceTag: String,
    val viewModel: FolderViewModel
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // True for DocumentFolderViewModel or any supertype of it, so the unchecked cast to T
        // below cannot fail.
        if (modelClass.isAssignableFrom(DocumentFolderViewModel::class.java)) {
            return DocumentFolderViewModel(
                folderId,
                folderName,
                parentId,
                ownerId,
                canWrite,
                sourceTag,
                viewModel
            ) as T
        }
        // Any other requested class is rejected here.
        throw IllegalArgumentException("ViewModel Not Found")
    }
}
