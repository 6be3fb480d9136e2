package app.documents

import com.bravatix.models.Document

/**
 * An option picked in a document's options sheet that the folder page carries out (it shows a
 * dialog, a chooser or the printer).
 */
data class OnDocumentAction(val action: Int, val document: Document) : DocumentEvent() {
    companion object {
        const val RENAME = 0
        const val DELETE = 1
        const val DETAILS = 2
        const val SHARE = 3
        const val PRINT = 4
        const val MANAGE_ACCESS = 5
        const val SAVE = 6
        const val REMOVE_FROM_DEVICE = 7
    }
}
