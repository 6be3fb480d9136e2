/*
 * Loads one page of a folder's document list, trying local sources in a fixed order before going
 * to the network. fetchFolderData first tries the expanded-folder path, which filters and sorts
 * cached items locally. It then tries the in-memory root entry and the stored response in
 * DocumentListCache, and last asks DocumentListCache to fetch. For root folders the fetched page
 * is merged into the repository's folders map, and sortItems does the local sorting.
 * FolderFetchTask wraps the call and turns the FetchResult into a ResultType. Reads and writes go
 * through cache.folders keyed by cacheKeyFolderId, so that map is shared by every call for the
 * same key.
 */
package app.documents

import app.cache.loader.DocumentListCache
import com.bravatix.models.Document
import com.bravatix.models.DocumentsResponse
import com.bravatix.utils.AppLogger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A nextIndex of -1 marks a first-page request, and any other value is a load-more. Exceptions
 * never escape: cancellation becomes Loading.INSTANCE, and any other Exception becomes a Failure
 * carrying its message, or "Unknown error" when the message is null.
 */
internal suspend fun fetchFolderData(
    folderId: String,
    sortQuery: SortQuery,
    cache: DocumentRepository,
    cacheKeyFolderId: String,
    forceRemote: Boolean,
    nextIndex: Int,
    resolvedSortBy: String,
    resolvedSortOrder: String,
    useCache: Boolean,
    migrationCheckDone: Boolean
): FetchResult {
    try {
        val cachedFolderData = cache.folders[cacheKeyFolderId]
        // A blank or whitespace-only folderId means the root; for example " " gives hasFolderId
        // false and so isRoot true.
        val hasFolderId = !folderId.isBlank() && folderId.length > 0
        // True only for the root sorted by modification time, newest first, which is the one
        // combination that the in-memory and stored caches are reused for below.
        val isRootDefaultSort = !hasFolderId
                && sortQuery.field == SortField.MODIFIED && sortQuery.order == SortOrder.DESC

        // Folder expanded in the side pane: filter and sort its cached items locally
        val isSideDrawerExpanded: Boolean = !forceRemote && !isRootDefaultSort
                && cache.isFolderExpanded(cacheKeyFolderId) && cachedFolderData != null
        // This path needs a cached entry, and the sort runs on Dispatchers.Default. The result
        // goes back as a copy holding a new ArrayList, so the cached object's documents field is
        // not reassigned here.
        if (isSideDrawerExpanded) {
            val filteredItems = DocumentRepository.filterDocuments(cache, folderId, cachedFolderData.documents)
            val sortedItems = withContext(Dispatchers.Default) { sortItems(sortQuery, filteredItems) }
            return Success(cachedFolderData.copy(documents = ArrayList(sortedItems)), isFromRemote = false)
        }

        // Root with default sort on the first page: reuse the in-memory cache
        if (!forceRemote && cachedFolderData != null && cachedFolderData.lastPage && nextIndex == -1 && isRootDefaultSort) {
            return Success(cachedFolderData, isFromRemote = false)
        }

        // This check also returns the cached root entry when lastPage is false. So a first-page
        // request is served from any in-memory root default-sort entry without a fetch, unless
        // forceRemote is set.
        if (!forceRemote && cachedFolderData != null && nextIndex == -1 && isRootDefaultSort) {
            return Success(cachedFolderData, isFromRemote = false)
        }

        // Keyed by the cache key plus the two resolved sort strings, so each folder and sort
        // combination has its own stored list.
        val documentListCache = DocumentListCache(cacheKeyFolderId, resolvedSortBy, resolvedSortOrder)

        val isDefaultSort = isRootDefaultSort

        // With useCache off, the root default sort is served from the file cache when present
        if (!useCache && !forceRemote && isDefaultSort) {
            // A null result here falls through to the loader fetch below.
            val fileCachedData = documentListCache.getDataFromCache(DocumentsResponse::class.java) as DocumentsResponse?
            if (fileCachedData != null) {
                val documents: ArrayList<Document> = ArrayList(fileCachedData.getDocuments())
                // The stored response gives no index, so -1 fills the slot that the fetch path
                // fills with lastIndex, and lastPage is false.
                val totalItemCount = -1
                val folderData = FolderData(totalItemCount, cacheKeyFolderId, documents, false)
                // Once it is in the map, the next first-page root call stops at the in-memory
                // check above.
                cache.folders[cacheKeyFolderId] = folderData
                return Success(folderData, isFromRemote = false)
            }
        }

        // Only root folder results are stored in the in-memory cache
        val isRoot = !hasFolderId
        // The loader is told to force a remote fetch only for a first-page root default-sort
        // request after the migration check; for example, nextIndex 20 gives false whatever the
        // other two are.
        val forceRemoteFetch = nextIndex == -1 && migrationCheckDone && isRootDefaultSort
        val result = documentListCache.fetchDocumentList(
            nextIndex,
            folderId,
            sortQuery = sortQuery,
            forceRemote = forceRemoteFetch
        )

        return when (result) {
            is app.cache.loader.Success -> {
                // The cast expects the loader's data to be a DocumentsResponse; anything else
                // throws ClassCastException, which the catch below turns into a Failure.
                val responseData = result.data as DocumentsResponse
                val documents = responseData.documents ?: emptyList<Document>()
                val folderData: FolderData
                val lastPage: Boolean
                val lastIndex: Int

                if (nextIndex == -1) {
                    // First page → create new context
                    val items = ArrayList(documents)
                    // A missing last index falls back to nextIndex, which is -1 on a first page,
                    // and a missing last_page counts as more pages to come.
                    lastIndex = responseData.getLast_index() ?: nextIndex
                    lastPage = responseData.last_page ?: false
                    folderData = FolderData(lastIndex, cacheKeyFolderId, items, lastPage)
                    // Non-root first pages are returned but not put in the in-memory cache.
                    if (isRoot) cache.folders[cacheKeyFolderId] = folderData
                } else {
                    // Load more: append to existing context
                    val existing = cache.folders[cacheKeyFolderId]
                    if (existing != null) {
                        if (isRoot) {
                            // The page is appended in place to the cached list, so every holder of
                            // this FolderData sees the longer list.
                            existing.documents.addAll(documents)
                            lastIndex = responseData.getLast_index() ?: nextIndex
                            existing.lastIndex = lastIndex
                            existing.lastPage = responseData.last_page ?: false
                        }
                        folderData = existing
                    } else {
                        // There is no cached entry to extend, so this page alone becomes the
                        // folder's data.
                        val items = ArrayList(documents)
                        lastIndex = responseData.getLast_index() ?: nextIndex
                        lastPage = responseData.last_page ?: false
                        folderData = FolderData(lastIndex, cacheKeyFolderId, items, lastPage)
                        if (isRoot) cache.folders[cacheKeyFolderId] = folderData
                    }
                }

                Success(folderData, isFromRemote = true)
            }
            is app.cache.loader.Failure -> {
                AppLogger.e("fetchFolderData: API error: ${result.errorMsg}")
                Failure(result.errorMsg)
            }
        }
    } catch (e: CancellationException) {
        // Catching java.util.concurrent.CancellationException also catches coroutine cancellation,
        // whose type is an alias of it; the call reports Loading instead of rethrowing.
        return Loading.INSTANCE
    } catch (e: Exception) {
        AppLogger.e("fetchFolderData: Exception: ${e.message}")
        return Failure(e.message ?: "Unknown error")
    }
}

/**
 * Sorts a folder's documents locally as the server would: by name (ignoring case), creation time,
 * modification time or size, ascending or descending.
 */
internal fun sortItems(sortQuery: SortQuery, items: List<Document>): List<Document> {
    // compareBy puts null keys before non-null ones, so documents with no name or time come first
    // ascending and last descending. Names are compared lowercased, so "b" and "A" sort as "A",
    // "b".
    val comparator: Comparator<Document> = when (sortQuery.field) {
        SortField.NAME -> compareBy { it.name?.lowercase() }
        SortField.CREATED -> compareBy { it.time_create }
        SortField.MODIFIED -> compareBy { it.time_modified }
        SortField.SIZE -> compareBy { it.size }
    }
    // sortedWith returns a new list and is stable, so documents with equal keys keep their input
    // order in both directions.
    return if (sortQuery.order == SortOrder.DESC) items.sortedWith(comparator.reversed())
    else items.sortedWith(comparator)
}

/**
 * One page fetch of a folder, as the folder view model asks for it: runs [fetchFolderData] with the
 * search query, the sort order and the folder's cache and gives its answer as a [ResultType].
 */
class FolderFetchTask(
    private val documentRepository: DocumentRepository,
    private val folderId: String,
    private val isRefresh: Boolean,
    private val startIndex: Int,
    private val apiEndPoint: String,
    private val folderPath: String,
    private val forceRefreshLocal: Boolean,
    private val isRootFolder: Boolean,
    private val searchQuery: String,
    private val sortOrder: SortQuery
) {
    suspend operator fun invoke(): ResultType<FolderData> {
        // Arguments are passed by position in the order fetchFolderData declares them. So
        // searchQuery goes in as folderId, this class's folderId as the cache key, and isRefresh
        // as forceRemote.
        val result = fetchFolderData(
            searchQuery, sortOrder, documentRepository, folderId, isRefresh, startIndex,
            apiEndPoint, folderPath, forceRefreshLocal, isRootFolder
        )
        // Loading.INSTANCE from a cancelled fetch, or any other FetchResult, becomes
        // ResultType.Loading.
        return when (result) {
            is Success -> ResultType.Success(result.data as FolderData)
            is Failure -> ResultType.Failure(result.errorMsg)
            else -> ResultType.Loading
        }
    }
}
