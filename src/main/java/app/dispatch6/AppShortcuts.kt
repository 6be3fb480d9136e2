/*
 * Builds launcher shortcuts, each a ShortcutInfoCompat that opens one activity through an explicit
 * Intent. Every builder makes the Intent, gives it an action, then sets an id, the same short and
 * long label, an icon resource and a rank. Any exception on the way is printed and turned into a
 * null result, so callers must handle a missing shortcut. Every id used by a builder also appears
 * in SHORTCUT_IDS.
 */
package app.dispatch6

import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.graphics.drawable.IconCompat
import com.bravatix.activities.AddContactV2
import com.bravatix.activities.BusinessCardCapture
import com.bravatix.qrcodefeature.QrCodeScanningActivity
import com.bravatix.sharefromexternal.view.HandleSharingActivity
import com.bravatix.utils.AppPreferences
import net.BravaTix.R
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AppShortcuts(val context: Context) {

    init {
        // The returned instance is discarded, so only the side effects of getInstance matter here.
        AppPreferences.getInstance(context)
    }

    /**
     * Created on first access only; its single thread runs submitted tasks one at a time in
     * submission order.
     */
    val executor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    companion object {
        @JvmField
        val SHORTCUT_IDS: List<String> = listOf("create_new_contact", "scan_business_card", "my_private_space", "create_new_dome", "scan_qr", "start_new_chat")
    }

    fun createNewContactShortcut(): ShortcutInfoCompat?{
        val context = context
        try {
            val addContactIntent = Intent(context, AddContactV2::class.java)
            // The platform's ShortcutInfo requires every shortcut intent to carry an action, which
            // is why each builder sets one.
            addContactIntent.action = "bravatix.intent.action.ADD_CONTACT"
            // Rank 1 puts this one first among the ranks used here (scan QR 2, scan card 3, new
            // chat 4), since lower ranks sort earlier.
            val builder = ShortcutInfoCompat.Builder(context,"create_new_contact")
                .setShortLabel(context.getString(R.string.shortcut_contact))
                .setLongLabel(context.getString(R.string.shortcut_contact))
                .setIcon(IconCompat.createWithResource(context, R.drawable.ic_shortcut_contact))
                .setRank(1)
                .setIntent(addContactIntent)
                .build()
            // build() returns the finished shortcut despite the variable name, and it throws if
            // the short label or intent is missing.
            return builder
        } catch (e: Exception) {
            e.printStackTrace()
            // Reached when, for example, a string or drawable lookup throws, so one failing
            // shortcut does not stop the others from being built.
            return null
        }
    }

    fun createScanBusinessCardShortcut(): ShortcutInfoCompat?{
        val context = context
        try {
            val scanCardIntent = Intent(context, BusinessCardCapture::class.java)
            scanCardIntent.action = Intent.ACTION_VIEW

            val builder = ShortcutInfoCompat.Builder(context,"scan_business_card")
                .setShortLabel(context.getString(R.string.shortcut_scan_card))
                .setLongLabel(context.getString(R.string.shortcut_scan_card))
                .setIcon(IconCompat.createWithResource(context, R.drawable.ic_shortcut_scan_card))
                .setRank(3)
                .setIntent(scanCardIntent)
                .build()
            return builder
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun createScanQrShortcut(): ShortcutInfoCompat?{
        val context = context
        try {
            val scanQrIntent = Intent(context, QrCodeScanningActivity::class.java)
            scanQrIntent.action = Intent.ACTION_VIEW

            val builder = ShortcutInfoCompat.Builder(context,"scan_qr")
                .setShortLabel(context.getString(R.string.shortcut_scan_qr))
                .setLongLabel(context.getString(R.string.shortcut_scan_qr))
                .setIcon(IconCompat.createWithResource(context, R.drawable.ic_shortcut_scan_qr))
                .setRank(2)
                .setIntent(scanQrIntent)
                .build()
            return builder
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun createNewChatShortcut(): ShortcutInfoCompat?{
        val context = context
        try {
            val intent1 = Intent(context, HandleSharingActivity::class.java)
            // The key_new_chat extra is sent with an empty string value together with ACTION_VIEW.
            intent1.putExtra("key_new_chat", "")
            intent1.action = Intent.ACTION_VIEW

            val builder = ShortcutInfoCompat.Builder(context,"start_new_chat")
                .setShortLabel(context.getString(R.string.start_new_chat))
                .setLongLabel(context.getString(R.string.start_new_chat))
                .setIcon(IconCompat.createWithResource(context, R.drawable.ic_shortcut_new_message))
                .setRank(4)
                .setIntent(intent1)
                .build()
            return builder
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
