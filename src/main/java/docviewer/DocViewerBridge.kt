/*
 * Links the Android side with the document web app both ways. sendCommand injects a command into
 * the page through evaluateJavascript; sendMessage is callable from page script and hands each
 * non-null message to the main thread as a DispatchingRunnable holding this bridge.
 */
package docviewer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.location.CallbackHandler
import com.bravatix.adapters.DispatchingRunnable
import com.bravatix.utils.AppLogger

private const val TAG = "DocViewerBridgeLogs"

class DocViewerBridge(
    val context: Context,
    val requestId: String?,
    val webView: WebView?,
    val permissions: String,
    val callback: CallbackHandler?
) {

    var loaded: Boolean = false
    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    fun sendCommand(command: String, data: String?) {
        Log.d(TAG, "sendMessageToWebApp: Command: $command")

        try {
            // Data is inserted unquoted, so it must already be a JSON value; data {} with command
            // SAVE gives receiveFromAndroid({ "type": 'SAVE', "data": {} }).
            val js = data?.let {
                """window?.receiveFromAndroid({ "type": '$command', "data": $it })"""
            } ?: """window?.receiveFromAndroid({ type: '$command' })"""

            // A null webView throws here; the catch logs it and the command is dropped.
            webView!!.evaluateJavascript(js, null)
        } catch (e: Exception) {
            AppLogger.error(TAG, "evaluateJavascript exception: $e, command: $command")
        }
    }

    /**
     * Message received from Web App
     */
    @JavascriptInterface
    fun sendMessage(data: String?) {

        Log.d(TAG, "sendMessage: Data: $data")

        if (data == null) return

        // Handle the message on the main thread
        mainHandler.post(DispatchingRunnable(19, data, this))
    }
}
