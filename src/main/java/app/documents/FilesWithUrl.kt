package app.documents

/**
 * Attachment event that carries a list of file URLs.
 */
data class FilesWithUrl(val files: List<String?>): AttachmentEvent()
