/*
 * Runnable that acts on the fragment's binding according to mode. Mode 0 stops the swipe-refresh
 * indicator, and any other value scrolls the list back to its first position. A null binding or a
 * failed cast throws inside the try block, so the error is printed and the task does nothing.
 */
package app.documents

import documents.ChildFolderFragment

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshOrScrollTask(val mode: Int, val owner: ChildFolderFragment)
        : Runnable {
    override fun run() {
        when(mode) {
            0 -> {
                try {
                    val binding = owner.binding!!
                    (binding.swipeRefreshLayout as SwipeRefreshLayout).isRefreshing = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                try {
                    val binding = owner.binding!!
                    (binding.recyclerView as RecyclerView).scrollToPosition(0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
