/*
 * Sends the back key to the card's WebView history. When back is released and the WebView can go
 * back, it navigates back and consumes the event. Otherwise it returns false, so the event passes
 * on to other handlers. Kind 0 casts host to WebAppCardFragment, and any other kind casts it to
 * WebViewCard. Only ACTION_UP is checked, so the back key's ACTION_DOWN is never consumed.
 */
package app.cards2

import android.view.KeyEvent
import android.view.View
import app.webview.WebViewCard
import com.bravatix.cardfragments.basecard.BaseCardFragment

class WebCardKeyListener(
    private val host: BaseCardFragment,
    private val kind: Int
) : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        when (kind) {
            0 -> {
                val fragment = host as WebAppCardFragment
                // Returning false lets the host handle back when there is no web history.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && fragment.webView.canGoBack()) {
                    fragment.webView.goBack()
                    return true
                }
                return false
            }
            else -> {
                val fragment = host as WebViewCard
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    val canGoBack = fragment.webView.canGoBack()
                    if (canGoBack) {
                        fragment.webView.goBack()
                        return true
                    }
                    // canGoBack is false here, so this returns false, matching the kind 0 branch.
                    return canGoBack
                }
                return false
            }
        }
    }
}
