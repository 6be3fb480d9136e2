/*
 * Emits its fixed list of posts once to whatever flow collector is given.
 */
package app.notice2

import com.bravatix.cardfragments.notice.models.Post
import kotlinx.coroutines.flow.FlowCollector

class ListEmitter(
    private val items: List<Post>
) {
    suspend fun emitTo(collector: FlowCollector<List<Post>>) {
        collector.emit(items)
    }
}
