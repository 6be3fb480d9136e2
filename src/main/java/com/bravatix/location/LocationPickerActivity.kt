package com.bravatix.location

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.GoogleMap
import app.identity.sync.LocationResolver
import app.location.ui.LocationPickerViewModel
import app.location.ui.LocationViewModelFactory
import app.location.ui.MapReadyAdapter
import com.bravatix.R
import com.bravatix.activities.BaseActivity2
import com.bravatix.models.ILocationResponse
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng

/**
 * Picks a place on a map: the chosen place (and its address) goes back as "key_location_data"
 * (LocationUiData). Started with a location in "key_location_data" (ILocationResponse), it opens
 * on that place.
 */
class LocationPickerActivity : BaseActivity2() {
    var map: GoogleMap? = null
    lateinit var mapFragment: SupportMapFragment
    lateinit var viewModel: LocationPickerViewModel

    /** The location settings screen; coming back checks the settings again. */
    val startActivityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { viewModel.checkLocationSettings() }

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            viewModel.setLocationPermissionGranted(granted)
            viewModel.fetchLastLocation()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_picker)
        val factory = LocationViewModelFactory(
            LocationServices.getFusedLocationProviderClient(this),
            LocationServices.getSettingsClient(this),
            resources,
            LocationResolver(this)
        )
        viewModel = ViewModelProvider(this, factory)[LocationPickerViewModel::class.java]
        mapFragment = supportFragmentManager.findFragmentById(R.id.location_picker_map) as SupportMapFragment
        mapFragment.getMapAsync(MapReadyAdapter(this, 0))

        val shown = intent.getParcelableExtra<ILocationResponse>("key_location_data")
        if (shown?.lat != null && shown.lon != null) {
            viewModel.selectLocation(LatLng(shown.lat, shown.lon))
        } else {
            permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        val addressView = findViewById<TextView>(R.id.location_picker_address)
        val selectButton = findViewById<Button>(R.id.location_picker_select)
        viewModel.uiState.observe(this) { state ->
            val selected = state.selectedLocationData
            addressView.text = selected?.formatAddress() ?: selected?.locationLabel ?: getString(R.string.location_picker_hint)
            selectButton.isEnabled = selected != null
        }
        selectButton.setOnClickListener {
            val selected = viewModel.uiState.value?.selectedLocationData ?: return@setOnClickListener
            setResult(Activity.RESULT_OK, Intent().putExtra("key_location_data", selected))
            finish()
        }
    }
}
