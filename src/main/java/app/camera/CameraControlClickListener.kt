/*
 * Maps each camera-screen control to an action on the shared InTouchCameraActivity, chosen by the
 * integer action given at construction rather than by the clicked view. All instances read and
 * write the same activity fields (flash mode, lens facing, imageCapture, outputFile,
 * currentLocation), so the order of the user's presses decides what confirm returns.
 */
package app.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.camera.core.ImageCapture
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bravatix.R
import com.bravatix.activities.camera.InTouchCameraActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Handles click events for camera controls such as flash toggle, switch camera, capture, etc.
 */
class CameraControlClickListener(val activity: InTouchCameraActivity,
                                  val action: Int): View.OnClickListener {

    override fun onClick(view: View) {
        // Action codes: 0 camera permission, 1 capture, 2 switch lens, 3 cancel, 4 flash, 5
        // retake, 6 confirm; any other value checks location permission.
        when (action) {
            // flash mode
            4 -> {
                fun toggleFlashMode() {

                    // Cycles AUTO to ON to OFF and back to AUTO; an unrecognised stored value
                    // restarts the cycle at AUTO.
                    activity.flashMode = when (activity.flashMode) {
                        ImageCapture.FLASH_MODE_AUTO -> ImageCapture.FLASH_MODE_ON
                        ImageCapture.FLASH_MODE_ON -> ImageCapture.FLASH_MODE_OFF
                        ImageCapture.FLASH_MODE_OFF -> ImageCapture.FLASH_MODE_AUTO
                        else -> ImageCapture.FLASH_MODE_AUTO
                    }

                    // Saved to preferences and applied to the current ImageCapture; the assignment
                    // is skipped when no use case is bound yet.
                    activity.appPreferences.putInt(activity.flashMode, "pref_intouch_camera_flash_mode")
                    activity.imageCapture?.flashMode = activity.flashMode

                    activity.updateFlashIcon()
                }

                toggleFlashMode()
            }

            // switch front / back camera
            2 -> {
                activity.lensFacing = !activity.lensFacing
                activity.appPreferences.putBoolean("pref_intouch_camera_front_facing", activity.lensFacing)
                activity.initCamera()
            }

            // capture
            1 -> {

                fun takePhoto() {
                    try {
                        val imageCapture = activity.imageCapture ?: return

                        val timeStamp = SimpleDateFormat(
                            "yyyy-MM-dd-HH-mm-ss-SSS",
                            Locale.US
                        ).format(System.currentTimeMillis())

                        val imageFile = File(AppUtils.getImageDirectory(), "$timeStamp.jpg")
                        // outputFile is recorded before the save finishes, so confirm sees this
                        // path once a capture starts, whether or not PhotoSaveCallback later
                        // reports success.
                        activity.outputFile = imageFile

                        val outputOptions = ImageCapture.OutputFileOptions.Builder(imageFile).build()

                        imageCapture.takePicture(
                            outputOptions,
                            ContextCompat.getMainExecutor(activity),
                            PhotoSaveCallback(activity)
                        )

                    } catch (e: Exception) {
                        // Only exceptions thrown while starting the capture land here; failures
                        // during saving go to PhotoSaveCallback.onError instead.
                        AppLogger.logError("InTouchCameraLogs", "takePhoto exception: $e")
                        AppUtils.showToast(activity.getString(R.string.error_temporary_problem))
                    }
                }

                takePhoto()
            }

            // cancel
            3 -> {
                activity.setResult(Activity.RESULT_CANCELED)
                activity.finish()
            }

            // confirm
            6 -> {
                // RESULT_OK is returned either way; only with a file does the caller get the path
                // and location extras, and currentLocation may still be null if no location has
                // loaded.
                if (activity.outputFile != null) {
                    val returnIntent = Intent()
                    returnIntent.putExtra(
                        "extras_file_path",
                        activity.outputFile?.absolutePath
                    )

                    val locationObj = activity.currentLocation
                    returnIntent.putExtra(
                        "extras_location",
                        locationObj
                    )

                    activity.setResult(Activity.RESULT_OK, returnIntent)
                } else {
                    activity.setResult(Activity.RESULT_OK)
                    AppLogger.logError("InTouchCameraLogs", "confirmClick: output uri not present")
                }

                activity.finish()
            }

            // retake
            5 -> {
                activity.initCamera()
                // Collection runs on the IO dispatcher in the activity's lifecycle scope, the only
                // thing that stops it, since the state flow never completes.
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    collectLocationState(activity)
                }
                activity.previewBitmap = null
            }

            // camera permission
            0 -> {
                // When a rationale is due, the intent from createPermissionIntent goes through
                // cameraResultLauncher; otherwise the system dialog is shown and its answer
                // arrives in the activity's permission-result callback with request code 3000.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.CAMERA)) {
                    activity.cameraResultLauncher.launch(AppUtils.createPermissionIntent(activity))
                } else {
                    ActivityCompat.requestPermissions(activity,
                        arrayOf(Manifest.permission.CAMERA), 3000)
                }
            }

            else -> {
                activity.checkLocationPermission()
            }

        }
    }

}
