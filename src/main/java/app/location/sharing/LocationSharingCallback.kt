package app.location.sharing

import app.location.ui.LocationFlows
import app.support2.ObfuscationHelpers
import com.bravatix.location.models.LocationSharingUI
import com.bravatix.location.service.ShareLocationService

/**
 * Type 0 expects a String and any other type expects a List of LocationSharingUI; a mismatched
 * payload throws ClassCastException from the casts below.
 */
class LocationSharingCallback(private val service: ShareLocationService, private val type: Int) : Function1<Any?, Unit> {
    override fun invoke(data: Any?) {
        when(type){
            0 -> handleAppLaunch(data as String)
            else -> handleInvoke(data as List<LocationSharingUI>)
        }
    }

    private fun handleAppLaunch(it: String) {
        if (it == "app_launch") {
            service.startForegroundNotification(LocationFlows.LAST_NOTIFY_EXPANDED.value)
        }
    }

    private fun handleInvoke(extraLocationItems: List<LocationSharingUI>) {
        // Contents are replaced in place rather than the list being reassigned, so holders of
        // service.extraLocationItems see the new items.
        with(service.extraLocationItems) {
            clear()
            addAll(extraLocationItems)
        }
        extraLocationItems.forEach { info ->
            ObfuscationHelpers.getUserContactDataCache().getUserContact(
                info.locationSharing.share_with_iuid,
                service.fallbackRunnable,
                service.fallbackRunnable,
                true
            )
        }
        // Nothing left to share, so the service stops after its list has been cleared.
        if (extraLocationItems.isEmpty()) {
            service.stopSelf()
        }
    }
}
