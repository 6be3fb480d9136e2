/*
 * One WebChromeClient serves two kinds of card fragment, selected by kind. Each override switches
 * on kind and casts host, so a host of the wrong class throws ClassCastException. Kind 0 expects a
 * WebAppCardFragment and logs page console output. Any other kind expects a WebViewCard for file
 * choosing, and only kind 1 opens popup windows in CommonWebViewActivity. Otherwise the default
 * WebChromeClient behaviour applies.
 */
package app.cards2

import android.content.Intent
import android.os.Message
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.net.Uri
import app.webview.WebViewCard
import com.bravatix.cardfragments.basecard.BaseCardFragment
import com.bravatix.utils.AppLogger
import com.bravatix.utils.CacheManager
import com.bravatix.utils.AppUtils
import net.eltavik.otheractivities.CommonWebViewActivity

class WebCardChromeClient(
    private val host: BaseCardFragment,
    private val kind: Int
) : WebChromeClient() {
    /**
     * Only kind 0 logs. Both branches return the default result.
     */
    override fun onConsoleMessage(message: ConsoleMessage): Boolean {
        when (kind) {
            0 -> {
                val fragment = host as WebAppCardFragment
                val logMessage =
                    "onConsoleMessage: ${message.message()}, log level: ${message.messageLevel().name}, " +
                        "sourceId: ${message.sourceId()}, line number: ${message.lineNumber()}"
                Log.d(fragment.logTag, logMessage)
                return super.onConsoleMessage(message)
            }
            else -> return super.onConsoleMessage(message)
        }
    }

    override fun onShowFileChooser(
        view: WebView,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean {
        when (kind) {
            0 -> {
                val fragment = host as WebAppCardFragment
                // If the fragment's manager does not take the request, the default implementation
                // decides the result.
                val handled = fragment.fileChooserManager.showFileChooser(
                    filePathCallback,
                    fileChooserParams
                )
                return if (handled) true else super.onShowFileChooser(
                    view,
                    filePathCallback,
                    fileChooserParams
                )
            }
            else -> {
                // Every kind other than 0, not only 1, treats host as a WebViewCard here.
                val fragment = host as WebViewCard
                val handled = fragment.resultHandler.showFileChooser(
                    filePathCallback,
                    fileChooserParams
                )
                return if (handled) true else super.onShowFileChooser(
                    view,
                    filePathCallback,
                    fileChooserParams
                )
            }
        }
    }

    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        when (kind) {
            1 -> {
                // With no message there is nothing to pass on. The request is logged and reported
                // as handled.
                if (resultMsg == null) {
                    AppLogger.logMessage("resultMsg should not be null")
                    return true
                }
                val fragment = host as WebViewCard
                val intent = Intent(
                    fragment.getHostActivity(),
                    CommonWebViewActivity::class.java
                )
                // The Message stays in CacheManager under a fresh key. Only the key travels in the
                // intent, so the receiving side can fetch the Message by it.
                val key = AppUtils.generateKey()
                CacheManager.put(resultMsg, key)
                intent.putExtra("com.eltavik.commonwebview.key_message", key)
                intent.putExtra("com.eltavik.commonwebview.key_show_confirmation_on_back", true)
                fragment.startActivity(intent)
                // Returning true tells the WebView that this app is creating the new window.
                return true
            }
            else -> return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
        }
    }
}
