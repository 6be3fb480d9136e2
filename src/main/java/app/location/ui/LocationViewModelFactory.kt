/*
 * Builds LocationPickerViewModel from the given location clients, resources and resolver;
 * isAssignableFrom also accepts a supertype of it, and any other requested class throws
 * IllegalArgumentException.
 */
package app.location.ui

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.identity.sync.LocationResolver
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.SettingsClient

class LocationViewModelFactory(val fusedLocationClient: FusedLocationProviderClient, val settingsClient: SettingsClient, val resources: Resources, val locationRepository: LocationResolver) : ViewModelProvider.Factory {
    /**
     * The cast holds because the check ensures T can receive this view model.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T { if (modelClass.isAssignableFrom(LocationPickerViewModel::class.java)) { return LocationPickerViewModel(fusedLocationClient, settingsClient, resources, locationRepository) as T }; throw IllegalArgumentException("Unknown ViewModel class") }
}
