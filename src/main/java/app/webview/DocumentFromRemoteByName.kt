/*
 * Fetches the first document that matches a name under a parent from the server and caches it in
 * the local database under the encoded name and its hash. It can also write the document's JSON
 * file. The outcome comes back as a FileResult: success carries the document model and the file or
 * null, and failure carries a message with NOT_FOUND, SERVER_ERROR or UNKNOWN.
 */
package app.webview

import android.util.Log
import app.network.ApiClientManager
import com.bravatix.models.ApiError
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.ContactUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun getDocumentFromRemoteByName(
    tag: String,
    attachedToIuid: String?,
    name: String?,
    isJson: Boolean
): FileResult {
    try {
        Log.d(
            tag,
            "getDocumentFromRemoteByName: Making an API call. AttachedToIuid: $attachedToIuid, name: $name"
        )
        // A null parent is sent as an empty string, and -1 and 1 are passed as given. Only the
        // first returned document is used.
        val response = ApiClientManager.getDefaultInstance().apiClientV3.getDocumentsForDocumentList(
            attachedToIuid.orEmpty(), -1, name, 1
        )
        if (response.isSuccessful) {
            val body = response.body()
            if (body == null) {
                val apiError = ApiError(response)
                Log.d(tag, "getDocumentFromRemoteByName: body is null. ${apiError.message}")
                return FileResult.Failure(apiError.message, "NOT_FOUND")
            }
            val document = body.documents.firstOrNull()
            if (document == null) {
                Log.d(tag, "getDocumentFromRemoteByName: Document not found")
                return FileResult.Failure("No documents found", "NOT_FOUND")
            }
            val encodedName = ContactUtils.encodeFilePath(name)
            val nameHash = ContactUtils.getFileNameHash(name)
            Log.d(tag, "getDocumentFromRemoteByName: File path: $name, encoded: $nameHash")


            // The stored row swaps the server's name for the encoded path and adds the name hash,
            // so getDocumentByNameLocal can later find it by that same hash.
            val currentDocument = document.toDocumentDb().copy(name = encodedName, file_name_hash = nameHash)
            AppDatabaseV2.getInstance().folderDao.insertDocument(currentDocument)
            // Files of 50 MB and more are not written locally
            val file = if (isJson && currentDocument.size < 52428800L) withContext(
                Dispatchers.IO
            ) {
                currentDocument.writeJsonFile()
            } else null
            val currentDocumentModel = currentDocument.toDocument()

            return FileResult.Success(DocumentFileData(currentDocumentModel, file))
        }
        val apiError = ApiError(response)
        Log.d(tag, "getDocumentFromRemoteByName: ${apiError.message}")
        return FileResult.Failure(apiError.message, "SERVER_ERROR")
    } catch (ex: Exception) {
        AppLogger.log("getFileDataByName exception: $ex")
        return FileResult.Failure(ex.message ?: "Unknown error", "UNKNOWN")
    }
}
