package app.cards2

import app.feed.query.MultiHolder
import app.webview.WriteFileCoroutine

/**
 * Collects the write-file flow and passes each value to the bridge collector with index 1.
 */
class ChannelCollectTwo(
    private val source: MultiHolder,
    private val bridge: WebCardBridge
) {
    suspend fun run() {
        val proxySource = source
        G9.w_2(WriteFileCoroutine(proxySource, null), 3)
            .collect(EventCollector(bridge, 1))
    }
}
