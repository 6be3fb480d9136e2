package documents

import androidx.recyclerview.widget.RecyclerView
import app.documents.RefreshOrScrollTask

/**
 * Watches the folder list: new rows at the top (a fresh upload, a new folder) scroll the list up to
 * them, and any new list stops the pull-to-refresh spinner.
 */
class FolderDataObserver(private val fragment: ChildFolderFragment) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() {
        fragment.mainHandler.post(RefreshOrScrollTask(0, fragment))
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        fragment.mainHandler.post(RefreshOrScrollTask(0, fragment))
        if (positionStart == 0) {
            fragment.mainHandler.post(RefreshOrScrollTask(1, fragment))
        }
    }
}
