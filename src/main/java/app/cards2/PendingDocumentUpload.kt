/*
 * Holds a file queued for upload together with its message id.
 */
package app.cards2

import java.io.File

data class PendingDocumentUpload(
    val messageId: String,
    val file: File
)
