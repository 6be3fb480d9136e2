/*
 * Writes a file for a page request by running writeFileCoroutine with an EventCollector built from
 * the bridge and 1.
 */
package app.cards2

import app.webview.FileRequest
import kotlinx.coroutines.flow.FlowCollector
import app.webview.writeFileCoroutine

class ChannelCollectTwo(
    private val source: FileRequest,
    private val bridge: WebCardBridge
) {
    suspend fun run() {
        val proxySource = source
        writeFileCoroutine(proxySource, EventCollector(bridge, 1) as FlowCollector<Any>)
    }
}
