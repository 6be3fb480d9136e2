package app.notice

import app.intouch.callbacks.MultiFlowCollector
import com.bravatix.services.ScreenCaptureFloatingOverlayService
import kotlinx.coroutines.CoroutineScope

class StateObserverContinuation(
    private val service: ScreenCaptureFloatingOverlayService
) : suspend (CoroutineScope) -> Unit {

    // Collects the capture state for as long as the scope lives
    override suspend fun invoke(scope: CoroutineScope) {
        // As a StateFlow, equal consecutive values are conflated, so collector kind 8 sees only
        // changes.
        service.captureState.collect(MultiFlowCollector(service, 8))
    }
}
