package app.documents

/**
 * Attachment event that carries a list of FileWithUrl items.
 */
data class FilesWithUrl(val list: ArrayList<FileWithUrl>): AttachmentEvent()
