/*
 * Loads folder contents for DocumentFolderViewModel. It raises isSearching, fetches on the IO
 * dispatcher with the current search text and sort state, and publishes a successful result into
 * documentPages.
 */
package app.documents

import com.bravatix.utils.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

public class FetchFolderDataCoroutine(
    val viewModel: DocumentFolderViewModel,
) {
    suspend fun invokeSuspend() {
        var success = false
        try {
            viewModel.isSearching.update { true }
            val searchQuery = viewModel.searchQuery.value
            val sortQuery = viewModel.parentViewModel.pageState.value
            val result = withContext(Dispatchers.IO) {
                fetchFolderData(
                    searchQuery,
                    sortQuery,
                    viewModel.repository,
                    viewModel.folderId,
                    false,
                    -1,
                    viewModel.apiEndPoint,
                    viewModel.folderPath,
                    !viewModel.isRootFolder,
                    viewModel.isRootFolder
                )
            }
            when (result) {
                is Success -> {
                    viewModel.isSearching.update { false }
                    // A success from a local source still leaves success false, so the finally
                    // block below calls reload(true).
                    success = result.isFromRemote
                    viewModel.documentPages.update {
                        // The cast throws if the result data is not FolderData, and the exception
                        // propagates after the finally block has run.
                        result.data as FolderData
                    }
                }

                is Failure -> {
                    AppLogger.log("fetchFolderData: ${result.errorMsg}")
                }

                Loading.INSTANCE -> {
                }
            }
        } finally {
            // reload unless the data came from remote
            if (!success) {
                viewModel.reload(true)
            }
        }
    }
}
