package app.documents

/**
 * A hand-over of picked files to the documents folder screen (see FilesWithUrl, PreFileAttachments).
 */
sealed class AttachmentEvent
