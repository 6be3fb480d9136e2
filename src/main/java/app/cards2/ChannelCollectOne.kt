package app.cards2

import app.feed.query.MultiHolder
import app.webview.ReadFileFlow

/**
 * Collects the read-file flow and passes each value to the bridge collector with index 0.
 */
class ChannelCollectOne(
    private val source: MultiHolder,
    private val bridge: WebCardBridge
) {
    suspend fun run() {
        val sourceHolder = source
        G9.w_2(ReadFileFlow(sourceHolder, null), 3)
            .collect(EventCollector(bridge, 0))
    }
}
