/*
 * Applies a popup item choice to FolderFragment's view model. With menuId 0, only item id 1 is
 * handled, and it starts an empty delete selection for the folder on top of folderStack. Any other
 * menuId is treated as the sort menu, which sets the sort field or the sort order in the page
 * state.
 */
package app.documents

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import com.bravatix.R
import kotlinx.coroutines.flow.update

class SortMenuItemListener(
    private val fragment: FolderFragment,
    private val menuId: Int
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when (menuId) {
            0 -> return when (menuItem.itemId) {
                1 -> {
                    // If the top folder has no folderId, nothing is updated, but the click is
                    // still reported as handled.
                    fragment.viewModel.folderStack.value.peek().folderId?.let { iuid ->
                        fragment.viewModel.deleteState.update { value ->
                            SelectedDocumentState(sourceFolderId = iuid, selectedDocuments = emptySet(), isAllSelected = false)
                        }
                    }

                    true
                }

                else -> false
            }

            else -> {
                // Checking the item here shows the new choice, and this branch returns true for
                // every id, unknown ones included.
                menuItem.isChecked = true
                when (menuItem.itemId) {
                    R.id.menu_item_name -> fragment.viewModel.updatePageState(SortField.NAME)
                    R.id.menu_item_created -> fragment.viewModel.updatePageState(SortField.CREATED)
                    R.id.menu_item_modified -> fragment.viewModel.updatePageState(SortField.MODIFIED)
                    R.id.menu_item_size -> fragment.viewModel.updatePageState(SortField.SIZE)
                    R.id.sort_menu_item_asc -> fragment.viewModel._pageState.update {
                        it.copy(order = SortOrder.ASC)
                    }
                    R.id.sort_menu_item_desc -> fragment.viewModel._pageState.update {
                        it.copy(order = SortOrder.DESC)
                    }
                    else -> {}
                }
                return true
            }
        }
    }
}
