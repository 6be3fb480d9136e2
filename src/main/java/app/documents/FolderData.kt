package app.documents

import com.bravatix.models.Document

/**
 * The loaded pages of one folder: its documents so far, the index the next page starts after, and
 * whether the last page is in. errorMsg is set when the latest fetch failed.
 */
data class FolderData(
    var lastIndex: Int = -1,
    val folderId: String,
    val documents: ArrayList<Document>,
    var lastPage: Boolean = false,
    val folderName: String? = null,
    val errorMsg: String? = null
)
