package app.location.ui

/**
 * Writes the location flags of [LocationFlows]: the settings state and the sharing state.
 */
object LocationState {
    @JvmStatic
    fun update(enabled: Boolean) {
        LocationFlows.stateFlow.value = enabled
    }

    /**
     * Sets whether this device shares its live location (userIuid null = this device); the
     * sharing service calls it with false when it starts.
     */
    @JvmStatic
    fun resetState(userIuid: String?, isSharing: Boolean) {
        LocationFlows.isSharingFlow.value = isSharing
    }
}
