package app.location.ui

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.identity.sync.LocationResolver
import com.google.android.gms.internal.location.zzbp
import com.google.android.gms.internal.location.zzce
import locationclient.FusedLocationProvider

class LocationViewModelFactory(fusedLocationClient: zzbp, val settingsClient: zzce, val resources: Resources, val locationRepository: LocationResolver) : ViewModelProvider.Factory {
    /**
     * The constructor argument is exposed under the FusedLocationProvider type.
     */
    val fusedLocationClient: FusedLocationProvider = fusedLocationClient
    /**
     * Any class that LocationPickerViewModel is assignable to gets a new LocationPickerViewModel;
     * all others throw IllegalArgumentException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T { if (modelClass.isAssignableFrom(LocationPickerViewModel::class.java)) { return LocationPickerViewModel(fusedLocationClient, settingsClient, resources, locationRepository) as T }; throw IllegalArgumentException("Unknown ViewModel class") }
}
