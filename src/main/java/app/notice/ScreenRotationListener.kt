package app.notice

import android.view.OrientationEventListener

import com.bravatix.services.ScreenCaptureFloatingOverlayService

class ScreenRotationListener(val service: ScreenCaptureFloatingOverlayService): OrientationEventListener(service) {
    override fun onOrientationChanged(orientation: Int) {
        val currentOrientation = service.screenDisplay.rotation
        // captureCounter holds the last seen display rotation, so the virtual display is resized
        // only when the rotation actually changes, not on every sensor callback.
        if (currentOrientation != service.captureCounter) {
            service.captureCounter = currentOrientation
            try {
                /* resize the virtual display depending on current orientation */
                service.imageReader.setOnImageAvailableListener(null, null)
                service.setUpVirtualDisplay()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
