package app.documents

import app.dialogs.InputDialogFragment
import app.dialogs.PickerListener
import com.bravatix.models.Document
import documents.ChildFolderFragment

/** The rename dialog's answer: the document gets the name typed in. */
class RenameDocumentListener(
    private val document: Document,
    private val fragment: ChildFolderFragment
) : PickerListener {
    override fun onPickerClosed(contactTextHandler: InputDialogFragment) {
    }

    override fun onPickerResult(contactTextHandler: InputDialogFragment, newName: String) {
        if (newName.isNotBlank() && newName != document.name) {
            fragment.renameDocument(document, newName.trim())
        }
    }
}
