/*
 * A debug screen that draws received device locations on a Google map. onCreate sets the layout,
 * creates the view model once and requests the map asynchronously through mapReadyCallback. Each
 * updateMarkers call redraws everything: one titled marker per location with coordinates, plus a
 * line joining them in list order. The camera is moved only for the first non-empty list.
 * createInfoWindowView inflates a custom info window with the location's name and a warning icon.
 */
package com.bravatix.location.views

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.callbacks3.MultiCallback
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import app.location.DeviceLocationDebugCollector
import com.bravatix.R
import com.bravatix.activities.BaseActivity2
import com.bravatix.location.models.MapMarkerLocation
import app.identity.cache.IdentityRepository
import app.location.DeviceLocationViewModel
import app.location.DeviceLocationViewModelFactory
import app.location.ui.MapReadyAdapter
import app.feed.query.DatabaseProvider

class DeviceLocationDebugActivity : BaseActivity2() {

    private var unusedBinding: MultiCallback? = null
    var viewModel: DeviceLocationViewModel? = null
    /**
     * Null until the map is ready; until then updateMarkers returns without drawing.
     */
    var map: GoogleMap? = null
    private val mapReadyCallback = MapReadyAdapter(this, 1)

    /**
     * Cleared after the first centering, so later updates leave the camera where the user put it.
     */
    private var shouldCenterMap = true

    private fun initViewModel() {
        // ViewModelProvider returns the activity's existing view model if one survived a
        // configuration change; the factory builds one only when none exists.
        if (viewModel == null) {
            val model = DeviceLocationViewModelFactory(
                DatabaseProvider.getOrCreateAppDatabase(this).meetingDao,
                IdentityRepository().getDefaultIdentity()
            )
            viewModel = ViewModelProvider(this, model).get(
                DeviceLocationViewModel::class.java
            )
        }
    }

    /** The user's own position on the map, when the location permission allows it. */
    fun showCurrentLocation() {
        try {
            // Turning on the my-location layer throws SecurityException without location
            // permission; the error is printed and the map works without the dot.
            map?.isMyLocationEnabled = true
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    suspend fun collectLocationUpdates() = DeviceLocationDebugCollector(this).run()

    /** A marker per received location, joined by a path in their order; the first list centers the map. */
    fun updateMarkers(locations: List<MapMarkerLocation>) {
        val map = map ?: return
        // clear removes the previous markers and line, so each call shows only the given list.
        map.clear()
        // Locations without coordinates are skipped. Example: three locations with one null give
        // two markers and a two-point line.
        val points = locations.mapNotNull { it.latLng }
        for (location in locations) {
            val latLng = location.latLng ?: continue
            map.addMarker(MarkerOptions().position(latLng).title(location.displayName))
        }
        // A line needs at least two points, so a single location gets only a marker.
        if (points.size > 1) {
            map.addPolyline(PolylineOptions().addAll(points))
        }
        if (shouldCenterMap && points.isNotEmpty()) {
            // Zoom level 14 centered on the first valid point.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(points.first(), 14f))
            shouldCenterMap = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_debug)
        initViewModel()
        // The cast throws if the layout has no SupportMapFragment with this id.
        val mapView = (supportFragmentManager.findFragmentById(
            R.id.map
        ) as SupportMapFragment)
        mapView.getMapAsync(mapReadyCallback)
    }

    companion object {
        fun createInfoWindowView(
            activity: DeviceLocationDebugActivity,
            location: MapMarkerLocation
        ): View {
            val inflater =
                activity.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // It is inflated with a null root. The warning icon is set for every location,
            // whatever its state.
            val view = inflater.inflate(R.layout.custom_info_window, null)
            view.findViewById<TextView>(R.id.contact_name).setText(location.displayName)
            view.findViewById<ImageView>(R.id.expired).setImageDrawable(
                ContextCompat.getDrawable(activity, R.drawable.ic_warning_red_filled_24dp)
            )
            return view
        }
    }
}
