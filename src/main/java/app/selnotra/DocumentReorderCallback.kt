package app.selnotra

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.activities.full_doc_edit.FullDocumentEditActivity

/**
 * Drag-to-reorder for the edit screen. Every holder gets zero swipe flags, so onSwiped is never
 * called.
 */
class DocumentReorderCallback(private val activity: FullDocumentEditActivity):
    ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0
    ) {

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // Image rows can move in all four directions. Every other draggable row
        // moves only up and down.
        return when (viewHolder) {
            // These holders can't be dragged
            is ImageDocumentListAdapter.PlaceholderViewHolder -> 0
            is LoadingViewHolder -> 0
            is ImageDocumentListAdapter.ImageDocumentViewHolder -> ItemTouchHelper.Callback.makeMovementFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0
            )
            else -> ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
        }
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Nothing can be dropped onto these holders
        if (target is ImageDocumentListAdapter.PlaceholderViewHolder || target is LoadingViewHolder) {
            return false
        }
        when {
            // Image row moves reorder the media adapter's list, not the document list.
            viewHolder is ImageDocumentListAdapter.ImageDocumentViewHolder -> {
                // A copy is edited and then submitted, because ListAdapter ignores a resubmitted
                // instance of its current list.
                val newList = activity.mediaAdapter?.currentList?.toMutableList()
                if (newList != null) {
                    // Remove-then-insert shifts the rows in between by one. For example, moving
                    // from 1 to 3 in [A, B, C, D] gives [A, C, D, B].
                    val fromPosition = viewHolder.bindingAdapterPosition
                    val toPosition = target.bindingAdapterPosition

                    // Move the item in the list
                    newList.add(toPosition, newList.removeAt(fromPosition))

                    // Update adapter list
                    activity.mediaAdapter?.submitList(newList.toList())
                }
                // Returns true even when there is no adapter, so ItemTouchHelper still treats the
                // drag step as done.
                return true
            }

            // Document items are reordered in the document list
            viewHolder is FileDocumentViewHolder || viewHolder is AudioDocumentViewHolder
                    || viewHolder is ContactDocumentViewHolder || viewHolder is LocationDocumentViewHolder -> {
                // Same remove-then-insert move as above, applied to documentAdapter's list.
                val newList = activity.documentAdapter?.currentList?.toMutableList()
                if (newList != null) {
                    val fromPosition = viewHolder.bindingAdapterPosition
                    val toPosition = target.bindingAdapterPosition

                    // Move the item in the list
                    newList.add(toPosition, newList.removeAt(fromPosition))

                    // Update adapter list
                    activity.documentAdapter?.submitList(newList.toList())
                }
                return true
            }

            else -> return false
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // No swipe action implemented
    }
}
