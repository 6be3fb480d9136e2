/*
 * Holds what a move needs: the documents, source and active folders, whether they match, and the
 * move's progress, error and success.
 */
package app.documents

data class MoveDocumentUiState(
    val isInSameFolder : Boolean,
    val documentIuidList : List<String>,
    val documentNameList : List<String>,
    val sourceFolderId : String,
    val activeFolderId: String,
    val moveInProgress : Boolean,
    val errorMsg : String?,
    val success : Boolean
)
