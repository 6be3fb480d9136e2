/*
 * A launchable job that emits a delete-pin event for one location into the view model's stateFlow.
 */
package app.location

import com.bravatix.models.ILocationResponse

class EmitDeletePinJob(
    private val repository: LocationViewModel2,
    private val location: ILocationResponse,
) : LaunchJob<Unit> {
    override suspend fun run() {
        repository.stateFlow.emit(OnDeletePin(location))
    }
}
