package app.notice

import android.util.Log
import android.view.View
import android.widget.ImageView
import app.dialogs.InAppDialog
import com.bravatix.services.ScreenCaptureFloatingOverlayService

class OverlayClickListener(
    private val service: ScreenCaptureFloatingOverlayService,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                Log.d("ScreenCaptureService", "Manual stop clicked. Updating state to Captured.")
                val flow = service.captureState
                // Retrying compareAndSet means a concurrent state change cannot swallow the manual
                // stop.
                while (true) {
                    val currentState = flow.value
                    if (flow.compareAndSet(currentState, RecordingMode.PRIMARY)) {
                        break
                    }
                }
                return
            }
            1 -> {
                service.removeInfoView()
                // The info view is already removed, so a failure to update the save icon is only
                // logged.
                try {
                    val imgSaveOverlay = service.floatingViewIdle.findViewById<ImageView>(R.id.img_save_overlay)
                    imgSaveOverlay.setImageResource(R.drawable.ic_save_overlay_active)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
            else -> {
                (service.captureController as InAppDialog).showDialog()
                // The flag is set only after showDialog returns without throwing.
                service.controllerActive = true
                return
            }
        }
    }
}
