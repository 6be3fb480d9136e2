/*
 * Reads a file for a page request by collecting ReadFileFlow into an EventCollector built from the
 * bridge and 0.
 */
package app.cards2

import app.webview.FileRequest
import app.webview.SyncEvent
import kotlinx.coroutines.flow.FlowCollector
import app.webview.ReadFileFlow

class ChannelCollectOne(
    private val source: FileRequest,
    private val bridge: WebCardBridge
) {
    suspend fun run() {
        val sourceHolder = source
        ReadFileFlow(sourceHolder).collect(EventCollector(bridge, 0) as FlowCollector<SyncEvent>)
    }
}
