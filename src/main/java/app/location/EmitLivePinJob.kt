/*
 * A job that emits a live-location-pinned event for the given location into the view model's
 * stateFlow.
 */
package app.location

import com.bravatix.models.ILocationResponse

class EmitLivePinJob(
    private val repository: LocationViewModel2,
    private val location: ILocationResponse,
) : LaunchJob<Unit> {
    override suspend fun run() {
        repository.stateFlow.emit(OnLiveLocationPinned(location))
    }
}
