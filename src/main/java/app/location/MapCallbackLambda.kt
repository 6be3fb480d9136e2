/*
 * A single callback class in which the type field picks one of three map fragment actions. Type 0
 * shows or hides the permission prompt, type 1 checks location settings, and any other type
 * centres the map on a Location passed as the argument.
 */
package app.location

import android.location.Location
import android.view.View
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.bravatix.utils.AppUtils2

class MapCallbackLambda(
    private val fragment: LocationMapFragment2,
    private val type: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        // Types 0 and 1 ignore value. Every other type, for example 2, treats value as a nullable
        // Location.
        when (type) {
            0 -> {
                // If permission is granted, the prompt container is hidden. Otherwise the fragment
                // shows it.
                if (AppUtils2.hasLocationPermission(fragment.requireContext())) {
                    fragment.containerPermission.visibility = View.GONE
                } else {
                    fragment.showPermissionContainer()
                }
            }
            1 -> fragment.checkLocationSettings()
            else -> {
                // A value that is not a Location fails this cast. A null value leaves the camera
                // unchanged.
                val location = value as Location?
                if (location != null) {
                    // Center map and zoom into the location
                    fragment.mapController?.isMyLocationEnabled = true
                    // If mapController is null, the safe calls skip both steps.
                    fragment.mapController?.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(location.latitude, location.longitude),
                            15f
                        )
                    )
                }
            }
        }
    }
}
