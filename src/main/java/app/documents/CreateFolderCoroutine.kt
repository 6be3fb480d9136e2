/*
 * Creates a folder through the API and reports the outcome to the view model as events on its
 * event channel. It sends Idle first, then posts the body. A non-success response, or any
 * exception thrown inside the try, becomes OnCreateFolderFailure carrying an ApiError, the given
 * document and the folder name. On success, the first returned document is inserted locally under
 * the view model's folderId, and the list is reloaded and refreshed. OnCreateFolderSuccess then
 * says whether a toast should show.
 */
package app.documents

import app.network.ApiClientManager
import com.bravatix.models.ApiError
import com.bravatix.models.Document
import com.bravatix.models.FolderPostBody
import com.bravatix.utils.AppLogger

suspend fun createFolderCoroutine(
    document: Document,
    viewModel: DocumentFolderViewModel,
    folderPostBody: FolderPostBody,
    folderName: String,
) {
    com.bravatix.utils.AppLogger.log("createFolder: Start, docIuid: " + document.iuid)
    // Idle goes out before the network call, so observers receive it ahead of either outcome
    // event.
    viewModel.eventChannel.send(Idle.INSTANCE)
    try {
        val response =
            ApiClientManager.getDefaultInstance().apiClientV3.createFolder(
                folderPostBody
            )
        if (!response.isSuccessful) {
            val apiError =
                ApiError(response)
            AppLogger.logError(
                "createFolder: apiError: ${apiError.message}, code: ${apiError.errorCode}, docIuid: ${document.iuid}"
            )
            viewModel.eventChannel.send(
                OnCreateFolderFailure(
                    apiError,
                    document,
                    folderName
                )
            )
            // Returning here keeps a success event from following the failure event for the same
            // request.
            return
        }
        // Only the first returned document is used; a null body, a null list and an empty list all
        // give null here.
        val document1 = response.body()?.documents?.let { it.firstOrNull() }
        AppLogger.logInfo(
            "createFolder: Success, docIuid: ${document.iuid}"
        )
        // toastShow ends true when the folder was not stored locally. That happens when the
        // response held no document, or when insertDocument returned null. For example, a body
        // with an empty documents list gives document1 = null and toastShow = true.
        var toastShow: Boolean
        if (document1 != null) {
            viewModel.showProgress()
            val result = viewModel.repository.insertDocument(
                document1,
                viewModel.folderId
            )
            if (result != null) {
                toastShow = false
                viewModel.reload(
                    false,
                    false
                )
                viewModel.refresh(false)
            } else {
                toastShow = true
            }
        } else {
            toastShow = true
        }
        viewModel.eventChannel.send(
            OnCreateFolderSuccess(
                toastShow
            )
        )
    } catch (e: Exception) {
        AppLogger.logError(
            "createFolder: ${e.message}, docIuid: ${document.iuid}"
        )
        // Exceptions from the request or from the local insert land here, wrapped in ApiError, so
        // they produce the same failure event as an HTTP error.
        val apiError =
            ApiError(e)
        viewModel.eventChannel.send(
            OnCreateFolderFailure(
                apiError,
                document,
                folderName
            )
        )
    }
}
