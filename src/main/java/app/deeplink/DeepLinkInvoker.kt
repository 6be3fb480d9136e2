/*
 * Defers a single DeepLinkDispatcher handler call for a uri and a link string until invoke runs,
 * with the handler picked by type. IidDeepLinkObserver builds it with type 1 to look up a contact
 * by iid.
 */
package app.deeplink

import android.net.Uri
import com.bravatix.deeplink.DeepLinkDispatcher

// Runs one of the DeepLinkDispatcher's link handlers for a uri, chosen by type.
class DeepLinkInvoker(private val dispatcher: DeepLinkDispatcher, private val uri: Uri, private val link: String, private val type: Int) : () -> Unit {
    override fun invoke() {
        when (type) {
            0 -> {
                DeepLinkDispatcher.DEFAULT_FLAG
                dispatcher.handleIContactLink(uri, link)
            }

            1 -> {
                DeepLinkDispatcher.DEFAULT_FLAG
                // The uri is shadowed by its string form, because lookupContactByIid is passed
                // text rather than a Uri.
                val uri = uri.toString()
                dispatcher.lookupContactByIid(uri, link)
            }

            2 -> {
                DeepLinkDispatcher.DEFAULT_FLAG
                dispatcher.handleQrLogin(uri, link)
            }

            else -> {
                DeepLinkDispatcher.DEFAULT_FLAG
                // Type 3 and any unknown type land here. The dispatcher is passed again as the
                // first argument.
                dispatcher.handleShareLink(dispatcher, uri, link)
            }
        }
    }
}
