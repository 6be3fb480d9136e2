/*
 * Pairs a document with its local file, if one exists.
 */
package app.webview

import com.bravatix.models.Document
import java.io.File

data class DocumentFileData(
    val document: Document,
    val file: File?,
)
