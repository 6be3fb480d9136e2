package app.listeners

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.login.PhoneVerificationController
import com.bravatix.utils.AppLogger
import ui.DialogUtils

/**
 * What the auth services report while a number is verified for the controller: a code sent
 * opens the code input, failures are shown, and a verified number goes to the login screen.
 */
class VerificationCallbacks(
    @JvmField val primary: PhoneVerificationController,
    @JvmField val secondary: String
) {
    private val activity: AppCompatActivity
        get() = primary.activity as AppCompatActivity

    fun onCodeSent(product: FlashCallProduct) {
        AppLogger.info("onCodeSent: code sent by ${product.providerKey}")
        // The code input replaces the timer that would otherwise show it.
        primary.entriesByTag.removeCallbacksAndMessages(null)
        DialogUtils.dismissProgressDialog()
        PhoneVerificationController.showCodeInputFragment(primary, secondary, product == FlashCallProduct.InTouchMessage)
    }

    /**
     * No code could be sent; the verification stops with the message.
     */
    fun onOtpRequestFailed(product: FlashCallProduct, message: String, error: Throwable, unknownError: Boolean) {
        AppLogger.error("onOtpRequestFailed: ${product.providerKey}: ${error.message}, unknown error: $unknownError")
        primary.entriesByTag.removeCallbacksAndMessages(null)
        primary.started = false
        DialogUtils.dismissProgressDialog()
        DialogUtils.showToast(activity, Toast.LENGTH_LONG, message)
    }

    /**
     * The code was not accepted; the user may enter it again or ask for a new one.
     */
    fun onVerificationFailed(reason: String) {
        AppLogger.error("onVerificationFailed: $reason")
        DialogUtils.dismissProgressDialog()
        DialogUtils.showToast(activity, Toast.LENGTH_LONG, reason)
    }

    fun onVerificationCompleted(phoneNumber: String, product: FlashCallProduct, verificationId: String?) {
        AppLogger.info("onVerificationCompleted: verified by ${product.providerKey}")
        primary.entriesByTag.removeCallbacksAndMessages(null)
        DialogUtils.dismissProgressDialog()
        PhoneVerificationManager.reset(true)
        primary.verificationListener.onVerificationCompleted(phoneNumber, product, verificationId, primary.sessionId)
    }
}
