package app.cards2

import app.feed.query.MultiHolder
import app.webview.ListFilesFlow

/**
 * Collects the list-files flow and passes each value to the bridge collector with index 3.
 */
class ChannelCollectFour(
    private val source: MultiHolder,
    private val bridge: WebCardBridge
) {
    suspend fun run() {
        val proxySource = source
        G9.w_2(ListFilesFlow(proxySource, null), 3)
            .collect(EventCollector(bridge, 3))
    }
}
