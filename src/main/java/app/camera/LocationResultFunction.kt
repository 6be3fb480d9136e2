/*
 * Acts as a location callback function whose integer action picks the step: 0 continues after
 * location settings are satisfied, any other value treats the result as the last known Location
 * and either requests fresh updates or loads data for it.
 */
package app.camera

import android.location.Location
import android.os.Looper
import app.location.sharing.ShareLocationUtils
import com.bravatix.activities.camera.InTouchCameraActivity

class LocationResultFunction(val activity: InTouchCameraActivity,
                              val action: Int
): (Any?) -> Unit {

    override fun invoke(result: Any?) {
        when (action) {
            // location settings satisfied
            0 -> {
                activity.fetchLastLocation()
            }
            else -> {
                // A non-null result that is not a Location throws ClassCastException.
                val location = result as Location?
                if (location == null) {
                    // No last known location: request updates instead
                    activity.fusedLocationProviderClient.requestLocationUpdates(
                        ShareLocationUtils.createDefaultRequest(),
                        activity.locationCallback, Looper.myLooper())
                } else {
                    activity.fetchLocationData(location)
                }
            }
        }
    }

}
