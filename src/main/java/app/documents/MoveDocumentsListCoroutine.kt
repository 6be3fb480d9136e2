/*
 * Moves a list of documents into the view model's folder on the IO dispatcher, then shows progress
 * once the repository call returns.
 */
package app.documents

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MoveDocumentsListCoroutine(
    vm: MoveDocumentViewModel,
    documentIdsList: List<String>
) {
    withContext(Dispatchers.IO) {
        vm.repository.moveDocuments(
            documentIdsList,
            vm.folderId,
            vm.apiEndPoint,
            vm.cardIuid
        )
    }
    vm.showProgress()
}
