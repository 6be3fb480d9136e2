/*
 * Holds one folder's name, id, path and whether it is the root.
 */
package app.documents

data class FolderUiData(
    val folderName: String?,
    val folderId: String?,
    val folderPath: String,
    val isRootFolder : Boolean
)
