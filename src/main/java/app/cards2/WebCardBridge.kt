/*
 * Connects a card's WebView page to native code. The page calls sendMessage through the JavaScript
 * interface, and each message is posted to the main thread as a WebBridgeTask. Native code answers
 * through sendToWeb, which calls window.receiveFromAndroid with a JSON object holding a type and
 * optional data. File request types map to coroutines launched in a main-dispatcher scope tied to
 * job, so cancelling job stops them. Initializers and init blocks run in declaration order, so
 * startCollecting runs during construction after the scope exists.
 */
package app.cards2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import app.attachment.ProxyHandler
import app.attachments.WebBridgeTask
import app.vellevan.CallbackAction
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.deeplink.ActionFunction
import app.dispatch4.TypedDispatcher
import app.feed.query.CardDao
import app.webview.FileRequest
import app.notice.CallbackAdapter
import com.bravatix.cardfragments.webviewcard.CustomWebViewV2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.TokenCipher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

class WebCardBridge(
    val context: Context,
    val webView: CustomWebViewV2,
    val cardId: String,
    val sessionId: String,
    val cardType: String,
    @JvmField val config: ProxyHandler,
    val repository: CardDao,
    val eventSink: TypedDispatcher,
    private val isDebug: Boolean,
    private val onMessage: CallbackAction
) {
    @JvmField
    val logTag = "WebCardBridgeLogs"
    private val environment = "debug"
    /**
     * Read or created once, at construction.
     */
    val deviceId: String = AppPreferences.getInstance(context).getOrCreateDeviceId()
    var ready = false
    var pendingToken: String? = null
    var pendingKey: String? = null
    val job = Job()
    /**
     * Every coroutine launched here is a child of job; cancelling job cancels them all.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Subscribes during construction to ChatRoomState events, passing each one to a
     * CallbackAdapter built around this bridge.
     */
    val subscription = RxEventBus.eventsOfType(ChatRoomState::class.java)
        .subscribe(CallbackAdapter(1, ActionFunction(this, 27))::accept)

    init {
        startCollecting()
    }

    @JvmField
    val handlers = hashMapOf<String, Any>()

    /**
     * The page's file requests: each runs its flow in this scope and is answered with the same
     * type plus "_ACK" (or CFS_ERROR) through sendToWeb.
     */
    init {
        // Values are stored as Any, so a caller must cast them back to the lambda type. Each
        // handler returns at once, without waiting for its coroutine.
        handlers["CFS_READ_FILE"] = { data: JSONObject? ->
            scope.launch { ChannelCollectOne(FileRequest(context, data, cardId), this@WebCardBridge).run() }
            Unit
        }
        handlers["CFS_WRITE_FILE"] = { data: JSONObject? ->
            scope.launch { ChannelCollectTwo(FileRequest(context, data, cardId), this@WebCardBridge).run() }
            Unit
        }
        handlers["CFS_LIST_FILES"] = { data: JSONObject? ->
            scope.launch { ChannelCollectFour(FileRequest(context, data, cardId), this@WebCardBridge).run() }
            Unit
        }
    }

    /**
     * Any exception is logged to Logcat and AppLogger and turned into null. The iv is passed
     * before the key.
     */
    fun decryptToken(encryptedToken: String, encryptionKey: String, iv: String): String? {
        try {
            return TokenCipher(0).decrypt(encryptedToken, iv, encryptionKey)
        } catch (e: Exception) {
            Log.d(logTag, "decryptToken exception: $e")
            AppLogger.log(logTag, "decryptToken exception: $e")
            return null
        }
    }

    fun startCollecting() {
        // The scope's job still parents this IO coroutine, so cancelling job cancels fetchWebUrl
        // too.
        scope.launch(Dispatchers.IO) { fetchWebUrl() }
    }

    /**
     * When data is null the "data" key is left out. A type of "X" gives
     * window.receiveFromAndroid({"type":"X"}). Failures are logged, not rethrown.
     */
    fun sendToWeb(type: String, data: JSONObject?) {
        try {
            val payload = JSONObject()
            payload.put("type", type)
            data?.let { payload.put("data", it) }
            val js = "window.receiveFromAndroid($payload);"
            webView.evaluateJavascript(js, null)
        } catch (e: Exception) {
            val message = "evaluateJavascript exception: $e, command: $type"
            AppLogger.log(logTag, message)
        }
    }

    @JavascriptInterface
    fun sendMessage(data: String) {
        // JavaScript interface methods run on a WebView background thread, so the message is moved
        // to the main thread before it is handled.
        mainHandler.post(WebBridgeTask(3, data, this))
    }
}
