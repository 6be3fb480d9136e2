/*
 * Event for a document rename, with loading and success flags and an optional error message.
 */
package app.documents

import com.bravatix.models.Document

internal data class OnRenameDocumentStatus(
    val isLoading: Boolean,
    val isSuccess: Boolean,
    val errorMsg: String?,
    val document: Document,
    val fileName: String?,
    val newDocument: Document?,
) : DocumentEvent()
