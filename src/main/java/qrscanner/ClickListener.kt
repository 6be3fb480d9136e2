package qrscanner

import android.view.View
import com.bravatix.qrcodefeature.QrCodeDisplayActivity

/**
 * Click listener of the QR code screen; mode picks the action: 3 shares the code's link, 4 closes
 * the screen, 5 (the failed-load view) loads the code again.
 */
class ClickListener(private val target: Any, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        val activity = target as QrCodeDisplayActivity
        when (mode) {
            3 -> activity.shareQrCode()
            4 -> activity.finish()
            else -> activity.loadQrCode()
        }
    }
}
