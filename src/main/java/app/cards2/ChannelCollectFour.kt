/*
 * Lists files for a page request by collecting ListFilesFlow into an EventCollector built from the
 * bridge and 3.
 */
package app.cards2

import app.webview.FileRequest
import app.webview.SyncEvent
import kotlinx.coroutines.flow.FlowCollector
import app.webview.ListFilesFlow

class ChannelCollectFour(
    private val source: FileRequest,
    private val bridge: WebCardBridge
) {
    suspend fun run() {
        val proxySource = source
        ListFilesFlow(proxySource).collect(EventCollector(bridge, 3) as FlowCollector<SyncEvent>)
    }
}
