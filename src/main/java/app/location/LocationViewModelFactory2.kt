/*
 * Creates a LocationViewModel2 for any requested class it is assignable to. Any other ViewModel
 * class makes create throw IllegalArgumentException.
 */
package app.location

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LocationViewModelFactory2 : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        if (modelClass.isAssignableFrom(LocationViewModel2::class.java)) {
            return LocationViewModel2() as T

        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
