package app.location

import android.location.Location
import android.view.View
import app.map.fragment.IdentityNavigator
import com.google.android.gms.maps.model.LatLng
import com.bravatix.utils.PermissionUtils

class MapCallbackLambda(
    private val fragment: LocationMapFragment2,
    private val type: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        // Type 0 re-checks location permission and ignores value; type 1 ignores value too; any
        // other type expects a Location or null.
        when (type) {
            0 -> {
                if (PermissionUtils.hasLocationPermission(fragment.requireContext())) {
                    fragment.containerPermission.visibility = View.GONE
                } else {
                    fragment.showPermissionContainer()
                }
            }
            1 -> fragment.handleResult()
            else -> {
                // A non-null value of another type throws ClassCastException here.
                val location = value as Location?
                if (location != null) {
                    // Center map and zoom into the location
                    fragment.mapController?.setFlag(true)
                    fragment.mapController?.sendInsertRequest(
                        IdentityNavigator.zoomTo(
                            LatLng(location.latitude, location.longitude),
                            15f
                        )
                    )
                }
            }
        }
    }
}
