/*
 * Moves one document into the view model's folder on the IO dispatcher, then shows progress once
 * the repository call returns.
 */
package app.documents

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MoveDocumentCoroutine(
    vm: MoveDocumentViewModel,
    documentId: String
) {
    withContext(Dispatchers.IO) {
        vm.repository.moveDocument(
            documentId,
            vm.folderId,
            vm.apiEndPoint,
            vm.cardIuid
        )
    }
    vm.showProgress()
}
