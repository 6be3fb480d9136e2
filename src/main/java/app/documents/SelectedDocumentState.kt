/*
 * Records a selection: its source folder, chosen documents and whether all are selected.
 */
package app.documents

import com.bravatix.models.Document

data class SelectedDocumentState(
    val sourceFolderId : String,
    val selectedDocuments: Set<Document>,
    val isAllSelected: Boolean

)
