package app.feed

import com.bravatix.models.FeedV2
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns the unread feed rows into the unread count of a mode: the topic modes count topics, the
 * contact modes count the senders.
 */
class FeedCountCollector(
    private val kind: Int,
    private val downstream: FlowCollector<Any?>,
    private val feedMode: FeedMode
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val rows = value as List<FeedV2>
        val count = if (feedMode is UnreadFeedType || feedMode is ModeByLocation) {
            rows.size
        } else {
            rows.mapNotNull { it.sender_iuid }.distinct().size
        }
        downstream.emit(count)
    }
}
