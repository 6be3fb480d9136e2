/*
 * Defers routing of a uri through the dispatcher as a Runnable.
 */
package app.deeplink

import android.net.Uri
import com.bravatix.deeplink.DeepLinkDispatcher

// Routes a uri through the DeepLinkDispatcher.
class DeepLinkRunnable(private val dispatcher: DeepLinkDispatcher, private val uri: Uri, private val type: Int) : Runnable {
    override fun run() {
        // Both branches do the same thing: they pass the uri's string form to routeByScheme.
        when (type) {
            0 -> {
                val uri = uri.toString()
                DeepLinkDispatcher.DEFAULT_FLAG
                dispatcher.routeByScheme(uri)
            }

            else -> {
                val uri = uri.toString()
                DeepLinkDispatcher.DEFAULT_FLAG
                dispatcher.routeByScheme(uri)
            }
        }
    }
}
