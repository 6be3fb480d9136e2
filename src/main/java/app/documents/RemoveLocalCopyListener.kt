package app.documents

import android.content.DialogInterface
import com.bravatix.models.Document
import documents.ChildFolderFragment

/** OK of the remove-from-device question: deletes the document's downloaded copy. */
class RemoveLocalCopyListener(
    private val document: Document,
    private val fragment: ChildFolderFragment
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        document.downloadedDocFile?.delete()
        dialog.dismiss()
        fragment.documentFolderListAdapter.notifyDataSetChanged()
    }
}
