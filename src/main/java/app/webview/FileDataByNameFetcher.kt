/*
 * Fetches one document by id from the server, stores it locally with a hash of its name, and can
 * also write its JSON file. The outcome is wrapped in a FileResult.
 */
package app.webview

import app.network.ApiClientManager
import com.bravatix.models.ApiError
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.ContactUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun getFileDataByName(iuid: String, isJson: Boolean): FileResult {
    try {
        val response = ApiClientManager.getDefaultInstance().apiClientV3.getDocumentByIuid(iuid)
        if (!response.isSuccessful) {
            return FileResult.Failure(ApiError(response).message, "SERVER_ERROR")
        }
        // A successful response with no body is reported as NOT_FOUND, which keeps it apart from
        // SERVER_ERROR for unsuccessful responses.
        val body = response.body() ?: return FileResult.Failure(ApiError(response).message, "NOT_FOUND")
        val documentDb = body.toDocumentDb().let {
            // A missing name is hashed as an empty string instead of leaving file_name_hash unset.
            it.copy(file_name_hash = ContactUtils.getFileNameHash(body.name ?: ""))
        }
        AppDatabaseV2.getInstance().folderDao.insertDocument(documentDb)

        // Files of 50 MB and more are not written locally
        val file = if (isJson && documentDb.size < 52428800L) withContext(Dispatchers.IO) {
            documentDb.writeJsonFile()
        } else null

        return FileResult.Success(DocumentFileData(documentDb.toDocument(), file))
    } catch (ex: Exception) {
        AppLogger.log("getFileDataByName exception: $ex")
        return FileResult.Failure(ex.message ?: "Unknown error", "UNKNOWN")
    }
}
