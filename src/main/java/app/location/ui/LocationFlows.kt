package app.location.ui

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Location state shared across the process: the location screens, GpsStatusErrorHandler and
 * ShareLocationService read and update it.
 */
object LocationFlows {
    /** Whether the device's location settings are satisfied; a failed settings check sets false. */
    @JvmField
    val stateFlow = MutableStateFlow(false)

    /** Whether this device shares its live location; ShareLocationService's notification follows it. */
    @JvmField
    val isSharingFlow = MutableStateFlow(false)

    /** Whether the sharing notification was last shown expanded. */
    @JvmField
    val LAST_NOTIFY_EXPANDED = MutableStateFlow(false)
}
