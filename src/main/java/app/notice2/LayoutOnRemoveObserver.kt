package app.notice2

import androidx.recyclerview.widget.RecyclerView

/** Lays the sending list out again when rows leave it, so the dialog shrinks with the list. */
class LayoutOnRemoveObserver(private val fragment: PostSenderFragment) : RecyclerView.AdapterDataObserver() {
    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        (fragment.recyclerView.value as RecyclerView).requestLayout()
    }
}
