package app.cache.loader

import app.documents.SortQuery
import app.network.ApiClientManager
import com.bravatix.datacache.ModelDataCache

/** Answer of [DocumentListCache.fetchDocumentList]: the parsed page, or the error text. */
sealed class DocumentListResult

data class Success(val data: Any?) : DocumentListResult()

data class Failure(val errorMsg: String) : DocumentListResult()

/**
 * Cache of one folder's document list (per folder and sort), kept in the master database. The
 * root folder's first page is stored so it can be shown before the server answers.
 */
class DocumentListCache(
    private val folderKey: String,
    private val sortBy: String?,
    private val sortOrder: String?
) : ModelDataCache("dataCache:source:masterDatabase", "document_list", "document_list:$folderKey:$sortBy:$sortOrder") {

    suspend fun fetchDocumentList(
        nextIndex: Int,
        folderId: String?,
        sortQuery: SortQuery?,
        forceRemote: Boolean
    ): DocumentListResult {
        val endPoint = if (folderId.isNullOrBlank()) "documents/" else "documents/$folderId/children/"
        val response = ApiClientManager.getDefaultInstance().apiClientV3.getDocumentsForDocumentList(
            endPoint, nextIndex, sortOrder, sortBy, null, null, PAGE_SIZE
        )
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            return Failure(response.errorBody()?.string() ?: "Error ${response.code()}")
        }
        // Only a first page is kept: it is what the file cache serves next time.
        if (nextIndex == -1 && folderId.isNullOrBlank()) {
            setData(body)
        }
        return Success(body)
    }

    companion object {
        const val PAGE_SIZE = 50
    }
}
