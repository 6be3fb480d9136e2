/*
 * Collects a FileStateFlow for the holder, passed through G9.w_2 with 3, into an EventCollector
 * built from the bridge and 2.
 */
package app.cards2

import app.feed.query.MultiHolder
import app.webview.FileStateFlow

class ChannelCollectThree(
    private val source: MultiHolder,
    private val bridge: WebCardBridge
) {
    suspend fun run() {
        val sourceHolder = source
        G9.w_2(FileStateFlow(sourceHolder, null), 3)
            .collect(EventCollector(bridge, 2))
    }
}
