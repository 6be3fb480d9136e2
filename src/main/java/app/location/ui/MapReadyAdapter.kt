/*
 * Receives the ready GoogleMap and, by kind, hands it to one of four hosts, casting target to the
 * matching type. For the location picker it stores the map, moves the built-in compass and
 * my-location buttons, consumes marker clicks, installs a camera idle listener, and draws a marker
 * at the selected point. It turns on the my-location layer only when both permission flags are
 * true. The other kinds delegate to a debug activity, a map fragment's setup, or
 * LocationFragment's static handler.
 */
package app.location.ui

import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import app.location.LocationFragment
import app.location.LocationMapFragment2
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.MarkerOptions
import com.bravatix.location.LocationPickerActivity
import com.bravatix.location.views.DeviceLocationDebugActivity
import com.bravatix.utils.AppUtils
import kotlinx.coroutines.launch

class MapReadyAdapter(val target: Any, val kind: Int) : OnMapReadyCallback {
    override fun onMapReady(helper: GoogleMap) {
        when (kind) {
            0 -> {
                helper.getUiSettings()
                val activity = target as LocationPickerActivity
                activity.map = helper
                helper.getUiSettings()
                val view = activity.mapFragment.view
                if (view != null) {
                    // The map's built-in controls are found by their fixed view ids
                    val mapControl = view.findViewById<View>(Integer.parseInt("1"))
                    if (mapControl != null) {
                        val locationButton: View = (mapControl.parent as View).findViewById(Integer.parseInt("2"))
                        val compassButton: View = (mapControl.parent as View).findViewById(Integer.parseInt("5"))
                        // The compass moves to the top start corner, with an 8dp start margin and
                        // a 48dp top margin.
                        val compassParams = compassButton.layoutParams as RelativeLayout.LayoutParams
                        compassParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE)
                        compassParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
                        compassParams.setMargins(AppUtils.dpToPx(8, activity), AppUtils.dpToPx(48, activity), 0, 0)
                        val locationParams = locationButton.layoutParams as RelativeLayout.LayoutParams
                        // Passing 0 removes the top rule before the bottom rule is added, because
                        // a view pinned to both edges would stretch; the margins are 8dp right and
                        // 16dp bottom.
                        locationParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
                        locationParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
                        locationParams.setMargins(0, 0, AppUtils.dpToPx(8, activity), AppUtils.dpToPx(16, activity))
                    }
                }
                // Marker clicks are consumed, so they neither open an info window nor move the camera.
                helper.setOnMarkerClickListener { true }
                helper.setOnCameraIdleListener(PickerActivityListener(activity, 3))
                // The LiveData value can be null before anything has been delivered, and then no
                // marker is drawn; clearing the map first leaves only one marker.
                val selected = activity.viewModel.animateCameraTo.value
                if (selected != null) {
                    val markerOptions = MarkerOptions()
                    markerOptions.position(selected)
                    activity.map?.clear()
                    activity.map?.addMarker(markerOptions)
                }
                val state = activity.viewModel.uiState.value
                if (state != null) {
                    try {
                        // Needs both the location permission flag and the GPS settings flag to be
                        // true.
                        helper.setMyLocationEnabled(state.locationPermissionGranted && state.gpsPermissionGranted)
                    } catch (e: Exception) {
                        // the location layer stays as it is when it cannot be changed
                    }
                }
            }
            1 -> {
                val activity = target as DeviceLocationDebugActivity
                activity.map = helper
                helper.getUiSettings()
                activity.showCurrentLocation()
                // Collection runs in the activity's lifecycle scope, so it stops when the activity
                // is destroyed; it starts only after the current location is shown.
                activity.lifecycleScope.launch { activity.collectLocationUpdates() }
            }
            2 -> { (target as LocationMapFragment2).setupMap(helper) }
            else -> { LocationFragment.onMapReady(target as LocationFragment, helper) }
        }
    }
}
