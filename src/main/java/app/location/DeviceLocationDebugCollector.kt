/*
 * Feeds lists of device locations from the view model into the debug activity's marker update, and
 * collects only while the activity's lifecycle is at least STARTED.
 */
package app.location

import androidx.lifecycle.flowWithLifecycle
import com.bravatix.location.models.MapMarkerLocation
import com.bravatix.location.views.DeviceLocationDebugActivity
import kotlinx.coroutines.flow.collectLatest

class DeviceLocationDebugCollector(private val activity: DeviceLocationDebugActivity) : LaunchJob<Unit> {

    override suspend fun run() {
        // If viewModel is null, run returns at once and nothing is collected.
        activity.viewModel?.deviceLocationState
            ?.flowWithLifecycle(activity.lifecycle)
            ?.collectLatest { locations -> activity.updateMarkers(locations as List<MapMarkerLocation>) }
    }
}
