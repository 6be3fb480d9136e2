package app.cache.loader

import app.documents.SortQuery
import app.network.ApiClientManager
import com.bravatix.datacache.ModelDataCache

/** Answer of [DocumentListCache.fetchDocumentList]: the parsed page, or the error text. */
sealed class DocumentListResult

data class Success(val data: Any?) : DocumentListResult()

data class Failure(val errorMsg: String) : DocumentListResult()

/**
 * Cache of one folder's document list, kept in the master database under the folder and the
 * card's endpoint and path; the first page of an unsearched listing is stored so it can be shown
 * before the server answers.
 */
class DocumentListCache(
    private val folderKey: String,
    apiEndPoint: String?,
    folderPath: String?
) : ModelDataCache("dataCache:source:masterDatabase", "document_list", "document_list:$folderKey:$apiEndPoint:$folderPath") {

    /** One page of the folder's children, filtered by [searchQuery] and sorted by [sortQuery]. */
    suspend fun fetchDocumentList(
        nextIndex: Int,
        searchQuery: String?,
        sortQuery: SortQuery?,
        forceRemote: Boolean
    ): DocumentListResult {
        val search = searchQuery?.takeIf { it.isNotBlank() }
        val response = ApiClientManager.getDefaultInstance().apiClientV3.getDocumentsForDocumentList(
            "documents/$folderKey/children/",
            nextIndex,
            sortQuery?.order?.name?.lowercase(),
            sortQuery?.field?.name?.lowercase(),
            null,
            search,
            PAGE_SIZE
        )
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            return Failure(response.errorBody()?.string() ?: "Error ${response.code()}")
        }
        // Only an unsearched first page is kept: it is what the file cache serves next time.
        if (nextIndex == -1 && search == null) {
            setData(body)
        }
        return Success(body)
    }

    companion object {
        const val PAGE_SIZE = 50
    }
}
