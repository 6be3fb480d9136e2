/*
 * Reads the cached JSON for a card's folder from the local database, returning null when nothing
 * is cached, the value is blank, or the query throws.
 */
package app.webview

import android.util.Log
import app.feed.query.DatabaseProvider
import app.videocompression.ErrorLogger

internal class FetchFolderDataLocal(
    private val folderName: String?,
    private val cardIuid: String?,
    private val logTag: String,
) {
    suspend fun run(): String? {
        try {
            val db = DatabaseProvider.getAppDatabase()
            // A null folder name is looked up as the root "/", the same key FetchFolderDataRemote
            // stores for a null name.
            val cachedDataJson = db.contactDao.getDataByNameAndCard(folderName ?: "/", cardIuid)

            return if (cachedDataJson.isNullOrBlank()) {
                Log.d(logTag, "fetchFolderDataLocal: No data found in cache")
                null
            } else {
                Log.d(logTag, "fetchFolderDataLocal: document data found in cache")
                cachedDataJson
            }
        } catch (e: Exception) {
            ErrorLogger.log(e, "fetchFolderDataLocal exception: ")
            return null
        }
    }
}
