/*
 * Names the documents being moved and the folder the move started from.
 */
package app.documents

data class MoveDocumentData(
    val documentIuidList : List<String>,
    val documentNameList : List<String>,
    val folderId : String
)
