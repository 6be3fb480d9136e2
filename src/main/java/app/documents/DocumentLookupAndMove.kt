package app.documents

import app.contacts.connection.ContactConnectionManager

class DocumentLookupAndMove(
    private val repository: ContactConnectionManager,
    private val docId: String,
    private val folderName: String
) {
    /**
     * Returns null, and adds nothing to the folder, when no document matches docId.
     */
    suspend operator fun invoke(): Any? {
        return repository.context.getDocumentById(docId)?.toDocument()?.let { d ->
            repository.addDocumentToFolder(d, folderName)
        }
    }
}
