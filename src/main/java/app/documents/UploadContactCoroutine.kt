/*
 * Turns a picked contact attachment into a Document and uploads it into the given folder on the IO
 * dispatcher.
 */
package app.documents

import app.attachments.AttachmentItem

import com.bravatix.models.Document
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public class UploadContactCoroutine(
    val contactAttachement: AttachmentItem,
    val contactCardUri: String?,
    val cardJson: String?,
    val attachedIid: String,
    val folderIid: String,
    val repo: DocumentRepository,
    val title: String
) {
    suspend fun invokeSuspend() {
        val document = Document()
        document.localUriToBeUploaded = contactAttachement.localUri
        // Only the presence of contactCardUri and cardJson matters, since they set the type and
        // the mimetype but their values are not copied. An empty attachedIid leaves attachedToIuid
        // unset.
        if (contactCardUri != null) {
            document.type = "contact"
        }

        cardJson?.let {
            document.mimetype = "application/vnd.bravatix.jcf+json"
        }

        if (attachedIid.isNotEmpty()) {
            document.attachedToIuid = attachedIid
        }
        document.parentIuid = folderIid

        withContext(Dispatchers.IO) {
            uploadDocumentTask(repo, document, title, folderIid, attachedIid)
        }
    }
}
