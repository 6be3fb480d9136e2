package app.notice

import android.view.OrientationEventListener
import android.media.projection.MediaProjection
import com.bravatix.services.ScreenCaptureFloatingOverlayService

class ProjectionStopCallback(
    private val service: ScreenCaptureFloatingOverlayService
) : MediaProjection.Callback() {
    /**
     * Releases capture resources when the projection stops. Unregistering itself keeps the cleanup
     * from running again on this projection.
     */
    override fun onStop() {
        service.virtualDisplay?.release()
        service.imageReader.setOnImageAvailableListener(null, null)
        (service.orientationListener as OrientationEventListener).disable()
        service.mediaProjection.unregisterCallback(this)
    }
}
