/*
 * Reports a batch delete's loading state, success, error and undeleted iuids.
 */
package app.documents

data class OnDeleteDocumentStatus(val isLoading: Boolean, val isSuccess: Boolean, val errorMsg: String?, val
folderId: String, val remainingDocumentIuids: List<String>) : FolderEvent() {
    /**
     * Takes errorMsg first and always sets isSuccess false with no remaining iuids.
     */
    constructor(errorMsg: String?, folderId: String, isLoading: Boolean) :
            this(isLoading, false, errorMsg, folderId, listOf())
}
