/*
 * Uploads a contact into the view model's folder on the IO dispatcher, then switches the view
 * model's progress flag on once that call returns.
 */
package app.documents

import app.contacts.ContactItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UploadContactCoroutine(
    vm: MoveDocumentViewModel,
    contact: ContactItem,
    name: String,
    path: String
) {
    withContext(Dispatchers.IO) {
        vm.repository.uploadContact(
            contact, name, path, vm.folderId,
            vm.cardIuid,
            vm.apiEndPoint
        )
    }
    vm.showProgress()
}
