/*
 * Receives the outcome of an ImageCapture save started on the camera screen: errors only log and
 * toast, while a saved image's URI is stored on the activity before the captured image is shown.
 */
package app.camera

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import com.bravatix.R
import com.bravatix.activities.camera.InTouchCameraActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils

/**
 * Image capture callback
 */
class PhotoSaveCallback(
    val activity: InTouchCameraActivity): ImageCapture.OnImageSavedCallback {

    override fun onError(exc: ImageCaptureException) {
        AppLogger.logMessage("Failed to capture image: $exc")
        AppUtils.showToast(activity.getString(R.string.error_temporary_problem))
    }

    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
        AppLogger.logInfo("InTouchCameraLogs", "onImageSaved: ${output.savedUri}")
        // Stored even when null, replacing any earlier URI; showCapturedImage runs only for a
        // non-null one.
        activity.outputUri = output.savedUri

        if (activity.outputUri == null) {
            AppUtils.showToast(activity.getString(R.string.error_temporary_problem))
            return
        }

        activity.showCapturedImage()
    }

}
