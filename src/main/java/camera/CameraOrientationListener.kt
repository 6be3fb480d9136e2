package camera

import android.view.OrientationEventListener
import com.bravatix.activities.camera.InTouchCameraActivity

/**
 * Follows the device angle, snapped to 0, 90, 180 or 270 degrees, so the captured preview stays
 * upright.
 */
class CameraOrientationListener(private val activity: InTouchCameraActivity) : OrientationEventListener(activity) {
    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) return
        activity.targetRotation = (((orientation + 45) / 90) % 4 * 90).toFloat()
        activity.rotatePreviewImage(false)
    }
}
