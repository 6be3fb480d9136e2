/*
 * Fetches the document by id and, when it is found, adds it to the named folder; a missing
 * document yields null.
 */
package app.documents



class DocumentLookupAndMove(
    private val repository: DocumentRepository,
    private val docId: String,
    private val folderName: String
) {
    suspend operator fun invoke(): Any? {
        return repository.context.getDocument(docId)?.toDocument()?.let { d ->
            repository.addDocumentToFolder(d, folderName)
        }
    }
}
