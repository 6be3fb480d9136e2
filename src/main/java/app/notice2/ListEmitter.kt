package app.notice2

import kotlinx.coroutines.flow.FlowCollector

class ListEmitter(
    private val items: List<PostStatus>
) {
    suspend fun emitTo(collector: FlowCollector<List<PostStatus>>) {
        // The whole list goes out as one value. An empty list is still emitted, and the collector
        // renders it as the empty view.
        collector.emit(items)
    }
}
