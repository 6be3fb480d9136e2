/*
 * Handles the dialog's confirm click: dismisses the dialog, renames the document only when its
 * name actually changes, then refreshes the folder view.
 */
package app.documents

import documents.ChildFolderFragment

import android.content.DialogInterface
import com.bravatix.models.Document

class DocumentDialogClickListener(
    private val document: Document,
    private val baseName: String,
    private val extension: String,
    private val listener: ChildFolderFragment
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // The comparison ignores case, so "Report.PDF" against baseName "report" and extension
        // "pdf" skips the rename but still refreshes.
        if (!document.name.equals("$baseName.$extension", true)) {
            listener.renameDocument(document, "$baseName.$extension")
        }
        listener.refresh()
    }
}
