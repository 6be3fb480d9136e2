/*
 * Passes the chosen place's details and marker type, together with the coordinates fixed at
 * construction, to LocationFragment.saveLocation for the owning fragment.
 */
package app.location

import app.location.ui2.LocationSelectListener
import com.google.android.gms.maps.model.LatLng
import com.bravatix.models.Address
import com.bravatix.models.LocationUi

class LocationPickListener(private val latLng: LatLng?, private val owner: LocationFragment) : LocationSelectListener {
    override fun onLocationSelected(name: String?, title: String?, address: Address?, shortAddress: String?, subtitle: String?, markerType: LocationUi.Companion.Type) {
        // latLng must be non-null when a location is selected; otherwise this line throws.
        LocationFragment.saveLocation(owner, latLng!!, address, markerType, name, title, shortAddress, subtitle)
    }
}
