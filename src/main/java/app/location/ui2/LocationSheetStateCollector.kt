/*
 * Runs a fresh color update for every value LocationStateHolder.state emits, ignoring the value
 * itself.
 */
package app.location.ui2

import app.location.sharing.LocationStateHolder

class LocationSheetStateCollector(private val fragment: LocationBottomSheet) {
    suspend fun collectColors() {
        LocationStateHolder.state.collect {
            LocationSheetColorsUpdater(fragment).update()
        }
    }
}
