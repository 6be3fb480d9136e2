/*
 * Deletes a document on the server and then its local copy, first resolving the document's iuid
 * when the caller has none. Resolution tries the local database by file path and card, then a
 * remote lookup by the same name. The server delete runs only once an iuid is known, and the local
 * file and row are removed only after the server answers with success or 404. Every outcome comes
 * back as a FileResult, except coroutine cancellation, which is rethrown.
 */
package app.webview

import java.net.HttpURLConnection
import android.util.Log
import app.network.ApiClientManager
import com.bravatix.models.ApiError
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeleteDocumentAction(
    private val iuid: String?,
    private val logTag: String,
    private val cardIuid: String?,
    private val filePath: String?,
) {
    suspend fun run(): FileResult {
        try {
            var docIuid = iuid

            // A blank iuid is treated like a missing one, and the file path becomes the lookup
            // key.
            if (docIuid.isNullOrBlank()) {
                Log.d(logTag, "deleteDocument: Document iuid not found, getting by name")

                val cachedDocFile = filePath?.takeIf { !it.isBlank() }?.let {
                    withContext(Dispatchers.IO) {
                        getDocumentByNameLocal(it, cardIuid)
                    }
                }

                if (cachedDocFile != null) {
                    Log.d(logTag, "deleteDocument: Cached document found in DB")
                    docIuid = cachedDocFile.iuid
                } else {
                    Log.d(logTag, "deleteDocument: File not found in local DB, getting by remote")

                    val remoteDocFile = filePath?.takeIf { !it.isBlank() }?.let {
                        withContext(Dispatchers.IO) {
                            getDocumentFromRemoteByName("GetDocLogs", cardIuid, it, false)
                        }
                    } ?: FileResult.Failure("File path not found")

                    when (remoteDocFile) {
                        is FileResult.Success -> {
                            Log.d(logTag, "deleteDocument: Remote document found")
                            // Success data is cast to DocumentFileData; any other payload throws,
                            // and the general catch turns that into a Failure.
                            docIuid = (remoteDocFile.data as DocumentFileData).document.iuid
                        }
                        is FileResult.Failure -> {
                            Log.d(logTag, "deleteDocument: Error while getting remote file data: ${remoteDocFile.errorCode}")
                            return FileResult.Failure(remoteDocFile.errorMsg)
                        }
                    }
                }
            }

            // Reached with a blank iuid when the cached or remote record itself carries no iuid.
            if (docIuid.isNullOrBlank()) {
                Log.d(logTag, "deleteDocument: Document iuid null")
                return FileResult.Failure("Document IUID not found")
            }

            val apiClientV3 = ApiClientManager.getDefaultInstance().apiClientV3
            val response = apiClientV3.deleteDocumentByIuid(docIuid)

            // A 404 response counts as success
            if (!response.isSuccessful && response.code() != HttpURLConnection.HTTP_NOT_FOUND) {
                val apiError = ApiError(response)
                Log.d(logTag, "deleteDocument: Some other error code: ${response.code()}")
                return FileResult.Failure("Error deleting document: ${apiError.message}", apiError.errorCode)
            }

            Log.d(logTag, "deleteDocument: Delete document API success, code: ${response.code()}")

            withContext(Dispatchers.IO) {
                DeleteLocalDocumentData(docIuid).run()
            }

            Log.d(logTag, "deleteDocument: Delete document success")

            return FileResult.Success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return FileResult.Failure(e.message ?: "Unknown error")
        }
    }
}
