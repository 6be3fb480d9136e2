/*
 * Uploads a local file as a Document into the given folder on the IO dispatcher, linked to
 * attachedIid only when that id is non-empty.
 */
package app.documents

import app.contacts.connection.ContactConnectionManager
import com.bravatix.models.Document
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public class UploadDocumentCoroutine(
    val localUri: String,
    val attachedIid: String,
    val folderIid: String,
    val repo: ContactConnectionManager,
    val title: String
) {

    suspend fun invokeSuspend() {
        val documentToUpload = Document()
        documentToUpload.localUriToBeUploaded = localUri
        if (attachedIid.isNotEmpty()) {
            documentToUpload.attachedToIuid = attachedIid
        }
        documentToUpload.parentIuid = folderIid

        withContext(Dispatchers.IO) {
            // attachedIid is passed to the task even when empty, though the document itself
            // carries it only when non-empty.
            uploadDocumentTask(repo, documentToUpload, title, folderIid, attachedIid)
        }
    }

}
