/*
 * Creates LocationViewModel instances for ViewModelProvider and rejects any other requested class.
 */
package app.location

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import app.identity.sync.LocationResolver
import kotlinx.coroutines.flow.flowOf

class LocationViewModelFactory(private val locationRepository: LocationResolver) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This passes when T is LocationViewModel or one of its supertypes, so the unchecked cast
        // below holds.
        if (modelClass.isAssignableFrom(LocationViewModel::class.java)) {
            val viewModel = LocationViewModel()
            // LiveData of the initial UI state
            flowOf(UiState()).asLiveData()
            @Suppress("UNCHECKED_CAST")
            return viewModel as T
        }
        // Any class outside that check ends up here, so callers must ask only for
        // LocationViewModel or one of its supertypes.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
