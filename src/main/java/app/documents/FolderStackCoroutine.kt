/*
 * Combines the workspace state, the folder navigation stack and the page event into one
 * DocumentFolderState. It returns null while there is no workspace state.
 */
package app.documents

import java.util.Stack

class FolderStackCoroutine : suspend (WorkspaceState?, Stack<FolderUiData>, PageEvent?) -> DocumentFolderState? {
    override suspend fun invoke(folderState: WorkspaceState?, stack: Stack<FolderUiData>, folderQuery:
            PageEvent?): DocumentFolderState? {
        return if (folderState != null) {
            DocumentFolderState(
                isNavigated = stack.peek().folderId == folderState.folderId,
                documentNames = folderState.documentNames,
                documentIuids = folderState.documentIuids,
                currentFolderId = folderState.folderId,
                folderId = stack.peek().folderId ?: "",
                folderPageRoot = folderQuery?.isRoot ?: false,
                folderPath = folderQuery?.folderPath,
                isSearching = folderQuery?.isSearching ?: false
            )
        } else null
    }
}
