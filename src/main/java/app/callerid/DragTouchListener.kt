package app.callerid

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

/**
 * Lets the user drag the caller-id overlay window: the window follows the finger from where it
 * was touched.
 */
class DragTouchListener(val context: Context, val params: WindowManager.LayoutParams) : View.OnTouchListener {
    private var startX = 0
    private var startY = 0
    private var touchX = 0f
    private var touchY = 0f

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = params.x
                startY = params.y
                touchX = event.rawX
                touchY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                params.x = startX + (event.rawX - touchX).toInt()
                params.y = startY + (event.rawY - touchY).toInt()
                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).updateViewLayout(view, params)
            }
        }
        return true
    }
}
