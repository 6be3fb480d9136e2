/*
 * Lazily hands out one of two dispatcher-owned objects, picked by type: the continue-with
 * TextView, or the system NotificationManager.
 */
package app.deeplink

import android.app.NotificationManager
import android.widget.TextView
import com.bravatix.R
import com.bravatix.deeplink.DeepLinkDispatcher

// Provides the DeepLinkDispatcher's continue-with text view or its notification manager, chosen by type.
class DeepLinkViewProvider(private val dispatcher: DeepLinkDispatcher, private val type: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (type) {
            0 -> {
                DeepLinkDispatcher.DEFAULT_FLAG
                // findViewById returns null if the current layout has no tvContinueWith view.
                dispatcher.findViewById<TextView>(R.id.tvContinueWith)
            }

            else -> {
                DeepLinkDispatcher.DEFAULT_FLAG
                // "notification" is the NOTIFICATION_SERVICE key. The non-null cast throws if the
                // service lookup returns null.
                dispatcher.getSystemService("notification") as NotificationManager
            }
        }
    }
}
