/*
 * Re-runs the state collection each time the sheet reaches CREATED, and cancels it below that
 * state.
 */
package app.location.ui2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class LocationSheetLifecycleCollector(private val fragment: LocationBottomSheet) {
    suspend fun collectLifecycle() {
        fragment.repeatOnLifecycle(Lifecycle.State.CREATED) {
            LocationSheetStateCollector(fragment).collectColors()
        }
    }
}
