/*
 * Fetches the next page of the current folder with FolderFetchTask on the IO dispatcher, starting
 * from the last page's lastIndex with local refresh forced. isLoadingMore stays true for the whole
 * call.
 */
package app.documents

import com.bravatix.utils.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DocumentFolderViewModel.fetchMoreDataJob(lastFetchedData: FolderData){
    try {
        isLoadingMore.value = true

        val localFolderId = folderId

        val referenceIndex = lastFetchedData.lastIndex
        val query = searchQuery.value
        val sortOrder = sortOrder.value

        val result = withContext(Dispatchers.IO) {
            FolderFetchTask(
                documentRepository = repository,
                folderId = localFolderId,
                isRefresh = false,
                startIndex = referenceIndex,
                apiEndPoint = apiEndPoint,
                folderPath = folderPath,
                forceRefreshLocal = true,
                isRootFolder = isRootFolder,
                searchQuery = query,
                sortOrder = sortOrder
            ).invoke()
        }

        if(result is ResultType.Failure) {
            AppLogger.logError("fetchMoreData: ${result.errorMsg}")
            // Failure keeps the shown pages and adds errorMsg, or creates an empty FolderData if
            // none exist yet.
            documentPages.value = documentPages.value?.copy(errorMsg = result.errorMsg)
                ?: FolderData(folderId = folderId, folderName = folderName, documents = arrayListOf(), errorMsg = result.errorMsg)
        } else if(result is ResultType.Success) {
            // query successful.
            documentPages.value = result.data
        }
    }
    finally{
        // In finally, so the flag clears even when the fetch throws or the coroutine is cancelled.
        isLoadingMore.value = false
    }

}
