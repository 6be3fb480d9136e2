/*
 * Loads the first page of the current folder into documentPages. It snapshots the folder, search
 * query and sort order, runs FolderFetchTask on the IO dispatcher, then stores either the returned
 * data or an error; isSearching is cleared on either outcome.
 */
package app.documents

import com.bravatix.utils.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DocumentFolderViewModel.fetchFolderDataJob(
        isLoading: Boolean,
        isRefresh: Boolean,
        isReset: Boolean,
        forceRefreshLocal: Boolean
    ) {
        if (isLoading) isSearching.value = true

        val localFolderId = folderId
        val localFolderName = folderName
        // A reset clears the current pages before fetching, so documentPages stays null until the
        // fetch ends.
        if (isReset) documentPages.value = null

        val query = searchQuery.value
        val sortOrder = sortOrder.value

        val result = withContext(Dispatchers.IO){
            FolderFetchTask(
                documentRepository = repository,
                folderId = localFolderId,
                isRefresh = isRefresh,
                startIndex = -1,
                apiEndPoint = apiEndPoint,
                folderPath = folderPath,
                forceRefreshLocal = forceRefreshLocal,
                isRootFolder = isRootFolder,
                searchQuery = query,
                sortOrder = sortOrder
            ).invoke()
        }

        when(result) {
            is ResultType.Failure -> {
                AppLogger.logError("fetchFolderData: ${result.errorMsg}")
                // On failure the existing pages are kept with errorMsg set; with no pages yet, an
                // empty FolderData carries the error.
                documentPages.value = documentPages.value?.copy(errorMsg = result.errorMsg)
                    ?: FolderData(folderId = localFolderId, folderName = localFolderName, documents = arrayListOf(), errorMsg = result.errorMsg)
                isSearching.value = false
            }
            is ResultType.Success -> {
                // update loaded flag.
                if (!loadingFlag) {
                    // showProgress runs only on the first successful fetch; loadingFlag then stays
                    // true.
                    showProgress()
                    loadingFlag = true
                }

                documentPages.value = result.data
                isSearching.value = false
            }
            ResultType.Loading -> {
               /* Should never come here */
            }
        }
    }
