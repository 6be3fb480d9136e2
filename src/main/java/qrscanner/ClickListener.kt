package qrscanner

import android.view.View
import com.bravatix.qrcodefeature.QrCodeDisplayActivity
import com.bravatix.utils.AppUtils

/**
 * Click listener of the QR code screens; mode picks the action. On the scanner (QrScannerFragment):
 * 0 is its back button, 1 opens the app's settings from the missing-permission view (the camera is
 * checked again on return). On QrCodeDisplayActivity: 3 shares the code's link, 4 closes the
 * screen, 5 (the failed-load view) loads the code again.
 */
class ClickListener(private val target: Any, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (target is QrScannerFragment) {
            when (mode) {
                0 -> target.requireActivity().onBackPressedDispatcher.onBackPressed()
                else -> target.permissionLauncher.launch(AppUtils.getAppSettingsIntent(target.requireContext()))
            }
            return
        }
        val activity = target as QrCodeDisplayActivity
        when (mode) {
            3 -> activity.shareQrCode()
            4 -> activity.finish()
            else -> activity.loadQrCode()
        }
    }
}
