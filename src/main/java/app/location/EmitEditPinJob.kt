/*
 * A launchable job that emits an edit-pin event, carrying the location and its current label, into
 * the view model's stateFlow.
 */
package app.location

import com.bravatix.models.ILocationResponse

class EmitEditPinJob(
    private val repository: LocationViewModel2,
    private val location: ILocationResponse,
    private val currentLabel: String,
) : LaunchJob<Unit> {
    override suspend fun run() {
        repository.stateFlow.emit(OnEditPin(location, currentLabel))
    }
}
