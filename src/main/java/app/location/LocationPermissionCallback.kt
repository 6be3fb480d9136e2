/*
 * Serves LocationMapFragment2 as failure listener for location-settings checks, as marker-click
 * listener and as activity-result callback. The mode picks the branch in the failure and result
 * paths. Mode 0 failures only show the permission container. Any other mode turns the ApiException
 * status into a resolution launch or a toast; LocationClickListener registers mode 2 for this.
 * Activity results either pass a permission map to the fragment, react to a settings result, or
 * request permission again.
 */
package app.location

import com.google.android.gms.common.api.ResolvableApiException
import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.tasks.OnFailureListener
import com.bravatix.R
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils

/**
 * Callback for location permissions. It implements the onFailureListener for location settings, the marker listener and the activity results.
 */
class LocationPermissionCallback(
    val fragment: LocationMapFragment2,
    val mode: Int
) : OnFailureListener, GoogleMap.OnMarkerClickListener, ActivityResultCallback<Any> {

    override fun onFailure(e: Exception) {
        // Mode 0 shows the container whatever the exception is; the status code is examined only
        // in the other modes.
        when (mode) {
            0 -> {
                fragment.showPermissionContainer()
            }
            else -> {
                try {
                    // If e is not an ApiException, this cast throws, and the catch below turns that into the
                    // generic error toast.
                    val exception = e as ApiException
                    when (val statusCode = exception.statusCode) {
                        6 -> {
                            // A code-6 exception that is not a ResolvableApiException has no
                            // resolution, so nothing is launched and no toast is shown. Otherwise
                            // the resolution's system dialog is started through resolutionLauncher
                            // as an IntentSenderRequest.
                            val pendingIntent = (exception as? ResolvableApiException)?.resolution
                            pendingIntent?.let {
                                fragment.resolutionLauncher.launch(
                                    IntentSenderRequest.Builder(it).build()
                                )
                            }
                        }
                        8502 -> {
                            AppUtils.showToast("Location settings are inadequate and cannot be fixed here, please navigate to settings and enable location there.")
                        }
                        15 -> {
                            AppUtils.showToast("Timeout")
                        }
                        21 -> {
                            AppUtils.showToast("Reconnection timed out during update")
                        }
                        22 -> {
                            AppUtils.showToast("Reconnection timed out")
                        }
                        else -> {
                            AppUtils.showToast(fragment.getString(R.string.app_status_error, statusCode.toString()))
                        }
                    }
                } catch (t: Exception) {
                    // Handle exceptions gracefully
                    AppLogger.error("error while processing onFailureListener of permission container onClick, error: ${t.message}")
                    AppUtils.showToast(fragment.getString(R.string.something_went_wrong))
                }
            }
        }
    }

    /**
     * Every mode opens the share chooser for the clicked marker. Returning true stops the map's
     * default marker handling, such as centering and the info window.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        // Open share sheet for the given marker.
        fragment.showAppChooserForMarker(marker)
        return true
    }

    override fun onActivityResult(result: Any) {
        // Handle activity results for location settings, permission denial, and permission result.
        when (mode) {
            // Modes 3 and 4 expect a permission map. Modes 5 and 6 cast to ActivityResult but
            // ignore the result code: 5 always shows the denied message and 6 always requests
            // permission again.
            3 -> {
                @Suppress("UNCHECKED_CAST")
                result as Map<String, Boolean>
                fragment.onPermissionsResult(result)
            }
            4 -> {
                @Suppress("UNCHECKED_CAST")
                result as Map<String, Boolean>
                fragment.onRecheckPermissionsResult(result)
            }
            5 -> {
                result as ActivityResult
                fragment.showPermissionDeniedMessage()
            }
            6 -> {
                result as ActivityResult
                fragment.requestLocationPermission()
            }
            // Location settings result.
            else -> {
                // On RESULT_OK the permission request follows. Any other code, for example
                // RESULT_CANCELED, brings back the permission container, logs the refusal and
                // shows a toast.
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    fragment.requestLocationPermission()
                } else {
                    fragment.showPermissionContainer()
                    AppLogger.info("user didn't turn on the location provider")
                    AppUtils.showToast("Denied")
                }
            }
        }
    }
}
