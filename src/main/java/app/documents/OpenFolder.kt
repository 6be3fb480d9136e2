/*
 * Event asking the screen to open a folder at the given path.
 */
package app.documents

data class OpenFolder(val folderId: String, val folderName: String?, val folderPath: String) : FolderEvent()
