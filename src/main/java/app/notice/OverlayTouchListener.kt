/*
 * Handles touches on the capture overlay's idle views. A press stores the raw touch point in the
 * service and the window's start position here. A move drags the overlay through the window layout
 * params. A release that moved less than the service's maxScrolls on both axes is treated as a
 * click and dispatched by view id.
 */
package app.notice

import android.view.MotionEvent
import android.view.View

import com.bravatix.services.ScreenCaptureFloatingOverlayService
import com.bravatix.services.ScrollAccessibilityService

import kotlin.math.abs

import kotlinx.coroutines.flow.update

class OverlayTouchListener(val service: ScreenCaptureFloatingOverlayService, val view : View): View.OnTouchListener{
    var startX = 0
    var startY = 0

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                service.initialTouchX = event.rawX
                service.initialTouchY = event.rawY
                startX = service.layoutParams.x
                startY = service.layoutParams.y
                return true
            }
            MotionEvent.ACTION_UP -> {
                val diffX = abs(event.rawX - service.initialTouchX)
                val diffY = abs(event.rawY - service.initialTouchY)

                // Only a touch that barely moved counts as a click on one of the idle views.
                if (diffX < service.maxScrolls && diffY < service.maxScrolls) {
                    when (v.id) {
                        service.idleActionView.id -> {
                            // Stores the accessibility service's currentPackageName in
                            // scrollStatus before the capture-and-scroll call.
                            service.scrollStatus = ScrollAccessibilityService.currentPackageName
                            service.captureLatestImageAndScroll()

                        }
                        service.idleCancelView.id -> {
                            // Outside SECONDARY mode the cancel view sets the capture state to
                            // PRIMARY. In SECONDARY mode it disables all three idle views, shows
                            // the capture repository and marks it active.
                            if (service.captureState.value != RecordingMode.SECONDARY) {
                                service.captureState.update { RecordingMode.PRIMARY }
                            } else {
                                service.idleActionView.isEnabled = false
                                service.idleCancelView.isEnabled = false
                                service.idleInfoView.isEnabled = false
                                service.captureRepository.show()
                                service.repositoryActive = true
                            }
                        }
                        service.idleInfoView.id -> {
                            service.showInfoFloatingViewIfNotShown()
                        }
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Same drag rule as on press-relative offsets: x follows the finger and y moves
                // opposite to it, both measured from the stored start.
                service.layoutParams.x = startX + (event.rawX - service.initialTouchX).toInt()
                service.layoutParams.y = startY - (event.rawY - service.initialTouchY).toInt()

                service.windowManager.updateViewLayout(view, service.layoutParams)
                return true
            }
        }
        // A release falls through to false even when it was handled as a click, as does any other
        // action.
        return false
    }
}
