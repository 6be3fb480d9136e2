package app.camera

import app.intouch.callbacks.MultiFlowCollector
import com.bravatix.activities.camera.InTouchCameraActivity

// Collects the activity's location state; the state flow never completes.
suspend fun collectLocationState(activity: InTouchCameraActivity) {
    // Suspends indefinitely. Cancel the calling scope to stop collecting.
    activity.locationFlow.collect(MultiFlowCollector(activity, 6))
}
