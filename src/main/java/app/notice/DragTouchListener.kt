/*
 * Lets the user drag a floating overlay view. On press it records the overlay's window position
 * from the service's layout params and the raw touch point. On each move it sets the layout params
 * to that start position plus the finger's offset, then has the window manager relayout the view.
 */
package app.notice

import android.view.MotionEvent
import android.view.View

import com.bravatix.services.ScreenCaptureFloatingOverlayService

class DragTouchListener (val service: ScreenCaptureFloatingOverlayService, val view : View): View.OnTouchListener{
    var startX = 0
    var startY = 0
    var touchX = 0F
    var touchY = 0F

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = service.layoutParams.x
                startY = service.layoutParams.y
                touchX = event.rawX
                touchY = event.rawY
                return true
            }
            MotionEvent.ACTION_UP -> {
            }
            MotionEvent.ACTION_MOVE -> {

                service.layoutParams.x = startX + (event.rawX - touchX).toInt()
                // The vertical offset is subtracted, so y moves opposite to the finger: dragging
                // down 30 px from a startY of 100 gives y 70.
                service.layoutParams.y = startY - (event.rawY - touchY).toInt()

                service.windowManager.updateViewLayout(view, service.layoutParams)
                return true
            }
        }
        // Release and any other action reach here and return false, so they are not reported as
        // consumed.
        return false
    }
}
