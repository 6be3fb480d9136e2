package app.location

import com.bravatix.models.ILocationResponse

/**
 * Emits the location response, wrapped in [LocationReceived], to the view model's flow.
 */
suspend fun collectLocation(viewModel: LocationViewModel2, location: ILocationResponse) {
    // If no collector is active, this emission is dropped, because the flow keeps no replay.
    viewModel.stateFlow.emit(LocationReceived(location))
}
