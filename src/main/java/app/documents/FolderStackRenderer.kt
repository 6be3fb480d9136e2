/*
 * Draws the folder header for the folder on top of the stack and rewires its click listeners. The
 * root shows the home icon with no name. Any other folder shows its name, which becomes clickable
 * and receives the whole stack.
 */
package app.documents

import android.view.View
import app.debug.listeners.ClickHandler
import java.util.Stack

class FolderStackRenderer(private val fragment: FolderFragment) {

    fun render(stack: Stack<FolderUiData>) {
        // Values computed but not used.
        stack.size
        stack.map { it.folderName }.toString()
        val binding = fragment.binding!!
        val toggle = binding.expandToggle
        // peek on an empty stack throws EmptyStackException, so the stack must hold at least one
        // folder.
        val currentFolder = stack.peek()
        if (currentFolder.isRootFolder) {
            toggle.tvFolderName.visibility = View.GONE
            toggle.tvFolderName.text = null
            toggle.ivHome.visibility = View.VISIBLE
        } else {
            toggle.ivHome.visibility = View.GONE
            toggle.tvFolderName.visibility = View.VISIBLE
            toggle.tvFolderName.text = currentFolder.folderName
        }
        // The container never gets a listener here, so any earlier one is removed on each render.
        toggle.expandContainer.setOnClickListener(null)
        if (currentFolder.isRootFolder) {
            toggle.addIcon.setOnClickListener(FolderClickListener(fragment, 0))
            toggle.tvFolderName.setOnClickListener(null)
        } else {
            toggle.addIcon.setOnClickListener(FolderClickListener(fragment, 1))
            toggle.tvFolderName.setOnClickListener(ClickHandler(binding, fragment, stack, 2))
        }
        toggle.ivMenu.setOnClickListener(FolderClickListener(fragment, 2))
        toggle.ivMore.setOnClickListener(FolderClickListener(fragment, 3))
    }

}
