package app.location.ui

/**
 * Writes the location-settings state of [LocationFlows.stateFlow].
 */
object LocationState {
    @JvmStatic
    fun update(enabled: Boolean) {
        LocationFlows.stateFlow.value = enabled
    }
}
