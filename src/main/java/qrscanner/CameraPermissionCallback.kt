/*
 * Serves QrScannerFragment for two events. When an activity launched through its
 * permissionLauncher returns, it rechecks camera permission and starts the camera or shows the
 * error view. When barcode processing fails, it logs the exception under the fragment's TAG.
 */
package qrscanner

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.tasks.OnFailureListener
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils2

/**
 *Handles the result of the permission screen and
 *failures of the barcode analysis
 */
class CameraPermissionCallback(
    private val fragment: QrScannerFragment
) : ActivityResultCallback<ActivityResult>, OnFailureListener {

    override fun onActivityResult(result: ActivityResult) {
        if (AppUtils2.hasCameraPermission(fragment.requireContext())) {
            fragment.startCamera()
        } else {
            fragment.showErrorView()
        }
    }

    override fun onFailure(exception: Exception) {
        AppLogger.logError(fragment.TAG, "barcodeAnalyzer exception: $exception")
    }
}
