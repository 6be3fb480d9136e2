/*
 * Fetches a card's folder document list from the server, serializes it to JSON, and caches that
 * JSON with paging state in the local database, returning the JSON as a Success. An unsuccessful
 * response, a missing or empty list, or any exception yields a Failure. Only a non-empty list is
 * written, so an empty folder leaves any earlier cache row untouched.
 */
package app.webview

import android.util.Log
import app.feed.query.DatabaseProvider
import app.network.ApiClientManager
import com.google.gson.reflect.TypeToken
import com.bravatix.models.ApiError
import com.bravatix.models.Document
import com.bravatix.models.FolderCache
import com.bravatix.utils.GsonProvider

internal class FetchFolderDataRemote(
    private val logTag: String,
    private val folderName: String?,
    private val cardIuid: String,
) {
    suspend fun run(): FileResult {
        try {
            Log.d(logTag, "fetchAndStoreFolderDataRemote: Fetching for folderName: $folderName")

            val apiClientV3 = ApiClientManager.getDefaultInstance().apiClientV3
            val response = apiClientV3.getDocumentsForDocumentList(cardIuid, -1, folderName, 100)
            if (!response.isSuccessful) {
                val error = ApiError(response)
                Log.d(logTag, "fetchAndStoreFolderDataRemote: API unsuccessful: ${error.message}, code: ${error.errorCode}")
                return FileResult.Failure(error.message, error.errorCode)
            }
            val result = response.body()?.documents
            if (result == null || result.isEmpty()) {
                Log.d(logTag, "fetchAndStoreFolderDataRemote: No documents found")
                return FileResult.Failure("No documents found")
            }

            Log.d(logTag, "fetchAndStoreFolderDataRemote: ${result.size} documents found")

            val gson = GsonProvider.getGson()
            // The TypeToken carries the generic ArrayList<Document> type so Gson serializes the
            // list with its element type.
            val type = object : TypeToken<ArrayList<Document>>() {}.type
            val jsonData = gson.toJson(result, type)
            val document = response.body()
            // A null folder name is stored as "/" and the card iuid doubles as the folder iuid;
            // missing paging fields default to -1 and false.
            val folderCacheData = FolderCache(
                cardIuid = cardIuid,
                folderName = folderName ?: "/",
                folderIuid = cardIuid,
                timeLastFetch = System.currentTimeMillis(),
                dataJson = jsonData,
                lastIndex = document?.last_index?.toLong() ?: -1,
                lastPage = document?.last_page ?: false
            )

            val db = DatabaseProvider.getAppDatabase()
            db.contactDao.insertOrReplace(folderCacheData)

            Log.d(logTag, "fetchAndStoreFolderDataRemote: Saved to DB")

            return FileResult.Success(jsonData)
        } catch (e: Exception) {
            // The exception's toString becomes the message, and no error code is passed.
            return FileResult.Failure("Exception: $e")
        }
    }
}
