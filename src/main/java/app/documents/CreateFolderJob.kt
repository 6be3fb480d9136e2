/*
 * Removes the named entry from this folder via the repository, runs DocumentLookupAndMove on the
 * IO dispatcher, then reloads.
 */
package app.documents

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DocumentFolderViewModel.createFolderJob(name: String) {
    repository.removeDocumentFromFolder(folderId, name)
    withContext(Dispatchers.IO) {
        DocumentLookupAndMove(
            repository = repository,
            docId = name,
            folderName = folderId
        ).invoke()
    }
    reload(false, false)
}
