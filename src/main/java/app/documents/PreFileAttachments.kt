/*
 * Attachment event carrying string pairs plus optional document and MIME types.
 */
package app.documents

data class PreFileAttachments(val attachments: List<Pair<String, String>>, val docType: String?, val mimeType: String?): AttachmentEvent()
