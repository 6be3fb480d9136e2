/*
 * A job that emits TrackingMode.STOP into the view model's stateFlow when run.
 */
package app.location

class EmitOtherEventJob(
    private val repository: LocationViewModel2,
) : LaunchJob<Unit> {
    override suspend fun run() {
        repository.stateFlow.emit(TrackingMode.STOP)
    }
}
