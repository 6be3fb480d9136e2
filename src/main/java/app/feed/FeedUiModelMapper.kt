package app.feed

import app.location.DeviceLocationViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Kind 1: the device's stored location rows (a list of ILocation) for DeviceLocationViewModel's
 * screen, handed on as they are read.
 */
class FeedUiModelMapper(
    private val kind: Int,
    private val downstream: FlowCollector<Any?>,
    private val viewModel: DeviceLocationViewModel
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        downstream.emit(value)
    }
}
