/*
 * Handles two actions on a document selection, chosen by constructor argument order. (fragment,
 * folder) gives kind 0, which asks the user to confirm deletion. (folder, fragment) gives kind 1,
 * which publishes the selection to the view model as move data.
 */
package app.documents

import android.view.View
import app.debug.listeners.ClickDispatcher
import com.bravatix.R
import com.bravatix.utils.AppUtils
import kotlinx.coroutines.flow.update

class FolderClickListener2 private constructor(
    val kind: Int,
    val folder: SelectedDocumentState,
    val fragment: FolderFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {

            0 -> {
                val msg = this.fragment.getString(R.string.msg_confirm_delete_files)
                // The positive button gets a ClickDispatcher built with code 3 and this selection;
                // the negative button has no handler.
                val positiveHandler = ClickDispatcher(3, this.fragment, this.folder)
                val positiveText = this.fragment.getString(R.string.txt_delete)
                val negativeText = this.fragment.getString(R.string.txt_cancel)
                AppUtils.showConfirmDialog(
                    this.fragment.requireContext(), null,
                    msg, positiveHandler, null,
                    positiveText, negativeText
                )
            }

            else -> {
                val folderId = this.folder.sourceFolderId
                val iuids = this.folder.selectedDocuments.toList()
                this.fragment.viewModel.clearDeleteState()
                this.fragment.viewModel.moveDocumentData.update {
                    // mapNotNull filters iuids and names independently, so entries missing one of
                    // them can leave the two lists with different lengths.
                    MoveDocumentData(iuids.mapNotNull { it.iuid }, iuids.mapNotNull { it.name }, folderId)
                }
            }
        }
    }

    constructor(fragment: FolderFragment, folder: SelectedDocumentState) : this(
        0,
        folder,
        fragment
    )

    constructor(folder: SelectedDocumentState, fragment: FolderFragment) : this(
        1,
        folder,
        fragment
    )

}
