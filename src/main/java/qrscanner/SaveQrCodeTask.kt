package qrscanner

import android.app.Activity
import android.graphics.Bitmap
import android.os.Build
import android.widget.Toast
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A class that saves barcode image to gallery
 */

class SaveQrCodeTask(
    private val activity: Activity,
    private val fileName: String,
    private val bitmap: Bitmap,
    private val showResult: Boolean
) {

    /**
     * Function that saves Qr Code to gallery, based on the version
     * of the operating system is using different method to save it that
     * is deprecated or not recommended for the newer versions.
     */

    suspend fun saveQrCode() {
        try {
            // Q and newer save through saveImageToGallery, older versions through
            // saveQrImageToFile. The follow-up runs only when the save returns true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // For Android Q+
                if (AppUtils2.saveImageToGallery(
                        activity, fileName, bitmap, showResult
                    )
                ) {

                    // Only the follow-up moves to the main thread. The save itself runs in the
                    // caller's context.
                    withContext(Dispatchers.Main) {
                        saveToGalleryScoped(showResult, activity)
                    }

                }
            } else { // For older versions of Android
                if (AppUtils2.saveQrImageToFile(
                        activity, fileName, bitmap, showResult
                    )
                ) {
                    withContext(Dispatchers.Main) {
                        saveToFileLegacy(showResult, activity)
                    }
                }
            }
        } catch (ex: Exception) {
            // Errors are logged and not rethrown, so the caller gets no failure signal.
            AppLogger.log("Error while saving QR code, error: ${ex.message}")
        }
    }

    /** Tells the user where the code went, when the caller asked to show the result. */
    private fun saveToGalleryScoped(showResult: Boolean, activity: Activity) {
        if (showResult) Toast.makeText(activity, net.BravaTix.R.string.qr_code_saved, Toast.LENGTH_SHORT).show()
    }

    private fun saveToFileLegacy(showResult: Boolean, activity: Activity) = saveToGalleryScoped(showResult, activity)
}
