/*
 * Shows or hides the move bar for a pending document move and sets its title, button and status
 * views from one MoveDocumentUiState. A null state hides the bar and, with write permission, shows
 * the add icon in its place. When the source and active folders are the same, the move button is
 * dimmed and does nothing.
 */
package app.documents

import android.text.SpannedString
import android.view.View
import app.debug.listeners.ClickDispatcher
import app.attachment.DialogDismissListener
import com.bravatix.R
import com.bravatix.utils.AppUtils

class MoveBarRenderer(
    private val state: MoveDocumentUiState?,
    private val fragment: FolderFragment
) {
    fun render() {
        val binding = fragment.binding!!
        val moveBinding = binding.header
        moveBinding.root.visibility = if (state != null) View.VISIBLE else View.GONE
        binding.expandToggle.addIcon.visibility =
            if (fragment.viewModel.folderPermissions.contains("can_write") && state == null)
                View.VISIBLE else View.GONE

        // Everything below needs a pending move.
        if (state == null) return

        val docNames = state.documentNameList

        // One name shows that name; otherwise the iuid count picks the text. For example, two
        // names and three iuids give the n-files string with 3.
        val moveBarTitle = if (docNames.size == 1) {
            docNames[0]
        } else {
            val ids = state.documentIuidList
            if (ids.size == 1) {
                fragment.getString(R.string.confirm_move_one_file)
            } else {
                fragment.getString(R.string.confirm_move_n_files, ids.size)
            }
        }
        moveBinding.tvTitle.text = moveBarTitle

        moveBinding.ivClose.setOnClickListener(FolderClickListener(fragment, 4))

        val sameFolder = state.isInSameFolder

        if (!sameFolder) {
            moveBinding.btnMove.alpha = 1.0f
            moveBinding.btnMove.setOnClickListener {
                // Captures this state's folders and iuids; a newer emission replaces this listener
                // with its own.
                fragment.viewModel.moveDocuments(state.sourceFolderId, state.activeFolderId, state.documentIuidList)
            }
            val errorMsg = state.errorMsg
            // In progress takes precedence over an error, and an error over success; if none is
            // set, the views keep their previous visibility.
            if (state.moveInProgress) {
                moveBinding.btnMove.visibility = View.GONE
                moveBinding.progressBar.visibility = View.VISIBLE
                moveBinding.ivSuccess.visibility = View.GONE
            } else if (errorMsg != null) {
                moveBinding.btnMove.visibility = View.VISIBLE
                moveBinding.progressBar.visibility = View.GONE
                moveBinding.ivSuccess.visibility = View.GONE
                // Shown every time a state with an error message is rendered; retry goes through a
                // ClickDispatcher with code 2 and this state.
                AppUtils.showDialog(
                    fragment.requireContext(), null,
                    SpannedString(errorMsg),
                    fragment.getString(R.string.txt_retry),
                    ClickDispatcher(2, fragment, state),
                    fragment.getString(R.string.txt_cancel),
                    DialogDismissListener(28), true, null, true
                )
            } else if (state.success) {
                moveBinding.btnMove.visibility = View.GONE
                moveBinding.progressBar.visibility = View.GONE
                moveBinding.ivSuccess.visibility = View.VISIBLE
                // Posts the fragment's collapseRunnable to run after 1000 ms.
                fragment.handler.postDelayed(fragment.collapseRunnable, 1000)
            }
        } else {
            moveBinding.btnMove.alpha = 0.6f
            moveBinding.btnMove.setOnClickListener(null)
            moveBinding.btnMove.visibility = View.VISIBLE
            moveBinding.progressBar.visibility = View.GONE
            moveBinding.ivSuccess.visibility = View.GONE
        }
    }
}
