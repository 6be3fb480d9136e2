/*
 * Builds FolderViewModel from the card id, permissions and repository captured at construction.
 * Any requested class that FolderViewModel cannot be assigned to gets IllegalArgumentException.
 */
package app.documents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import java.util.ArrayList

class FolderViewModelFactory(
    private val cardIuid: String,
    private val permissions: ArrayList<String>,
    private val repository: DocumentRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(FolderViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return FolderViewModel(
                repository,
                cardIuid,
                permissions
            ) as T
        }
        throw IllegalArgumentException("ViewModel Not Found")
    }
}
