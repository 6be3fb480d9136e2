/*
 * Supplies DeviceLocationViewModel instances to the lifecycle ViewModelProvider, each built from
 * the repository and identity given to this factory.
 */
package app.location

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.feed.query.LocationRepository
import com.bravatix.models.Identity

class DeviceLocationViewModelFactory(
    private val locationDao: LocationRepository,
    private val identity: Identity
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A requested class that DeviceLocationViewModel cannot satisfy throws instead of
        // returning a wrong type.
        if (!modelClass.isAssignableFrom(DeviceLocationViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        // The cast holds because the check above makes T a supertype of DeviceLocationViewModel.
        @Suppress("UNCHECKED_CAST")
        return DeviceLocationViewModel(locationDao, identity) as T
    }
}
