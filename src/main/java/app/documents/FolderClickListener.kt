/*
 * Routes clicks on the folder screen's buttons by the type given at construction. Types 0 and 1
 * open the child fragment's picker, 2 opens the sort popup and 3 opens a one-item popup. Type 4
 * clears the delete state, and any other value clears the move state. Both popups collapse the
 * folders first and pass their item clicks to SortMenuItemListener, whose menuId decides how an
 * item is read.
 */
package app.documents

import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.bravatix.R

class FolderClickListener(
    private val fragment: FolderFragment,
    // selects which of the fragment's buttons this listener serves
    private val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                fragment.currentChildFragment?.showPicker()
            }

            1 -> {
                fragment.currentChildFragment?.showPicker()
            }

            2 -> {
                fragment.collapseFolders()
                val menu1 = PopupMenu(fragment.requireContext(), view).also { it.inflate(R.menu.document_folder_sort) }
                menu1.menu.apply {
                    // Exclusive checkable groups keep one field and one order checked at a time,
                    // and the current pageState then decides which items start checked.
                    setGroupCheckable(R.id.sort_field_group, true, true)
                    setGroupCheckable(R.id.sort_order_group, true, true)
                }.also { menu ->
                    val value = fragment.viewModel.pageState.value
                    value.run {
                        when (field) {
                            SortField.NAME -> menu.findItem(R.id.menu_item_name)?.let { it1 -> it1.isChecked = true }
                            SortField.CREATED -> menu.findItem(R.id.menu_item_created)?.let { it1 -> it1.isChecked = true }
                            SortField.MODIFIED -> menu.findItem(R.id.menu_item_modified)?.let { it1 -> it1.isChecked = true }
                            SortField.SIZE -> menu.findItem(R.id.menu_item_size)?.let { it1 -> it1.isChecked = true }
                        }
                    }

                    value.run {
                        when (order) {
                            SortOrder.ASC -> menu.findItem(R.id.sort_menu_item_asc)?.let { it.isChecked = true }
                            SortOrder.DESC -> menu.findItem(R.id.sort_menu_item_desc)?.let { it.isChecked = true }
                        }
                    }
                }

                menu1.apply {
                    // menuId 1 sends the item to the listener's sort branch, which handles any
                    // non-zero menuId.
                    setOnMenuItemClickListener(SortMenuItemListener(fragment, 1))
                }.also {
                    it.show()
                }

            }

            3 -> {
                fragment.collapseFolders()
                val documentFolderFilterMenu =
                    PopupMenu(fragment.requireContext(), view).apply {
                        // The item has id 1 in group 0, which is the id that
                        // SortMenuItemListener's menuId 0 branch accepts.
                        menu.add(0, 1, 1, fragment.getString(R.string.choose))
                    }
                documentFolderFilterMenu
                    .apply {
                        setOnMenuItemClickListener(SortMenuItemListener(fragment, 0))
                    }.also { it.show() }
            }

            4 -> {
                fragment.viewModel.clearDeleteState()
            }

            else -> {
                fragment.viewModel.clearMoveState()
            }
        }
    }

}
