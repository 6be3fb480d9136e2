/*
 * Carries a move's document iuids, whether it runs, its error and success.
 */
package app.documents

data class MoveDocumentProgress(
    val documentIuidList : List<String>,
    val moveInProgress : Boolean,
    val errorMsg : String?,
    val success : Boolean
)
