/*
 * Applies each latest feed event: it stores the events, updates the read status, then refreshes
 * the list adapter on the handler.
 */
package app.feed

import kotlinx.coroutines.flow.collectLatest

internal suspend fun HomeFragment.observeViewModelFlow() = this.mViewModel.feedEvents.collectLatest {
    events.addAll(it.first)
    val list = it.second.first.toList()
    list.toNoteReadSet().apply { inputListener.updateReadStatus(this) }
    handler.post {
        val from = chatSentListener.currentList.size
        // With 5 items shown and 8 received, this inserts 3 items from index 5.
        val itemSize = list.size - chatSentListener.currentList.size
        chatSentListener.submitList(it.second.first.toList())
        chatSentListener.notifyItemRangeInserted(from, itemSize)
    }
}
