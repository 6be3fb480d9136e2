/*
 * Serves two roles for the camera activity, picked by the integer action: as an
 * ActivityResultCallback it continues after returning from the settings dialog or a permission
 * screen, and as an OnFailureListener it handles a failed location-settings check or publishes the
 * failure to locationFlow. Both paths work through activity state such as pendingIntent and the
 * registered launchers.
 */
package app.camera

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnFailureListener
import com.bravatix.activities.camera.InTouchCameraActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils2

/**
 * Handles activity results of the camera screen and failures of the location settings check.
 */
class CameraResultCallback(val activity: InTouchCameraActivity,
                            val action: Int
): ActivityResultCallback<ActivityResult>, OnFailureListener {
    // OnFailureListener
    override fun onFailure(e: Exception) {
        when (action) {
            3 -> {
                // Assumes the failure is an ApiException; any other exception type throws
                // ClassCastException here.
                val status = e as ApiException
                if (status.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    // GPS disabled, show the user a dialog to turn it on
                    val resolution = (status as? ResolvableApiException)?.resolution
                    if (resolution != null) {
                        // Kept on the activity so a declined dialog can be offered again from
                        // onActivityResult action 0.
                        activity.pendingIntent = resolution
                        val intentSenderRequest = IntentSenderRequest.Builder(resolution).build()
                        activity.settingsResultLauncher.launch(intentSenderRequest)

                    } else {
                        AppLogger.logError("InTouchCameraLogs", "GPS permission failure. GPS resolution pending intent null!")
                    }
                } else {
                    AppLogger.logError("InTouchCameraLogs", "GPS permission failure. Status code: ${status.statusCode}, message: ${status.message}")
                }
            }

            else -> activity.locationFlow.value = ErrorResult(e)
        }

    }

    // ActivityResultCallback
    override fun onActivityResult(result: ActivityResult) {
        // Action 0 handles the settings dialog result, 1 re-checks camera permission, any other
        // value re-checks location permission.
        when (action) {
            0 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    activity.fetchLastLocation()
                } else {
                    // A non-OK result re-shows the location dialog only while a resolution intent
                    // is still stored; without one nothing happens.
                    if (activity.pendingIntent != null) {
                        activity.showLocationDialog(true)
                    }
                }
            }

            1 -> {
                if (AppUtils2.hasCameraPermission(activity)) {
                    activity.checkLocationPermission()
                    activity.initCamera()
                }
            }

            else -> {
                if (AppUtils2.hasLocationPermission(activity)) {
                    activity.requestLocationUpdates()
                }
            }

        }
    }

}
