/*
 * Event for a failed folder creation, with API error, document and folder name.
 */
package app.documents

import com.bravatix.models.ApiError
import com.bravatix.models.Document

internal data class OnCreateFolderFailure(
    val apiError: ApiError,
    val document: Document,
    val folderName: String,
) : DocumentEvent()
