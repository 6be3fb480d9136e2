package documents

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Asks the folder's view model for the next page as the list nears its end. */
class DocumentScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val fragment: ChildFolderFragment
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy <= 0) return
        fragment.viewModel.onScrolled(layoutManager.itemCount, layoutManager.findLastVisibleItemPosition())
    }
}
