/*
 * Renames a document through the v3 API and reports each stage on eventChannel as
 * OnRenameDocumentStatus events. A loading event goes out first, then an outcome event: failure
 * for an unsuccessful response, a null body or any exception, or success carrying the returned
 * document. Only on success is the folder refreshed with local refresh forced.
 */
package app.documents

import app.network.ApiClientManager
import com.bravatix.models.ApiError
import com.bravatix.models.Document
import com.bravatix.utils.AppLogger

internal suspend fun DocumentFolderViewModel.renameDocumentJob(newName: String?, document: Document) {
        // A null name returns at once, sending no event at all.
        if(newName == null) {
            return
        }
        try {
            // Post event that renaming has started.
            eventChannel.send(
                OnRenameDocumentStatus(
                    isLoading = true,
                    isSuccess = false,
                    errorMsg = "",
                    document = document,
                    fileName = newName,
                    newDocument = null
                )
            )

            // The new name travels as the new_name query parameter, with the document's iuid
            // passed alongside.
            val query = HashMap<String, String>()
            query["new_name"] = newName

            val response = ApiClientManager.getDefaultInstance().apiClientV3.renameDocuments(
                document.iuid,
                query
            )

            // API failure.
            if(!response.isSuccessful) {
                // ApiError built from the response supplies the message sent with the failure
                // event.
                val ex = ApiError(response)
                val errorMessage = ex.message
                eventChannel.send(
                    OnRenameDocumentStatus(
                        isLoading = false,
                        isSuccess = false,
                        errorMsg = errorMessage,
                        document = document,
                        fileName = newName,
                        newDocument = null
                    )
                )
                // Logged after the event is sent, with the HTTP code and the error body text.
                AppLogger.logError("renameDocument: response unsuccessful: ${response.code()} ${response.errorBody()?.string()}")
                return
            }

            // API success.
            // Check for empty response.
            if(response.body() == null) {
                // A successful response with no body is still treated as a failure.
                val errorMessage = "Empty response"
                eventChannel.send(
                    OnRenameDocumentStatus(
                        isLoading = false,
                        isSuccess = false,
                        errorMsg = errorMessage,
                        document = document,
                        fileName = newName,
                        newDocument = null
                    )
                )
                AppLogger.logError("renameDocument: $errorMessage")
                return
            }

            AppLogger.logInfo("renameDocument: Success, docIuid: ${document.iuid}")

            eventChannel.send(
                OnRenameDocumentStatus(
                    isLoading = false,
                    isSuccess = true,
                    errorMsg = "",
                    document = document,
                    fileName = newName,
                    newDocument = response.body()
                )
            )

            // Runs only after the success event, so the folder reloads with forceRefreshLocal set.
            refresh(forceRefreshLocal = true)

        }
        catch(ex: Exception) {
            // Any exception from the API call, the sends or refresh ends here as a failure event
            // with ApiError's message.
            val apiError = ApiError(ex)
            AppLogger.logError("renameDocument: ${ex.message}")
            val errorMessage = apiError.message
            eventChannel.send(
                OnRenameDocumentStatus(
                    isLoading = false,
                    isSuccess = false,
                    errorMsg = errorMessage,
                    document = document,
                    fileName = newName,
                    newDocument = null
                )
            )
        }
    }
