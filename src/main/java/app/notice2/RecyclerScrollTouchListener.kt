/*
 * Stops a drag that runs across a RecyclerView's scroll axis, for lists that scroll along exactly
 * one axis. It must be registered both as the item-touch listener and as the scroll listener. As
 * the touch listener, onInterceptTouchEvent records the tracked pointer's down point and its
 * latest offset without ever intercepting. As the scroll listener, it reads that offset when the
 * state turns from idle to dragging.
 */
package app.notice2

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class RecyclerScrollTouchListener() : RecyclerView.OnScrollListener(), RecyclerView.OnItemTouchListener {
    var scrollState: Int = 0
    var pointerId: Int = 0
    var downX: Int = 0
    var downY: Int = 0
    var deltaX: Int = 0
    var deltaY: Int = 0
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // No-op
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.getActionMasked()) {
            MotionEvent.ACTION_DOWN -> {
                pointerId = e.getPointerId(0)
                // Adding 0.5 before truncating rounds a non-negative coordinate to the nearest
                // pixel, so 10.6 becomes 11 and 10.4 becomes 10.
                downX = (e.getX() + 0.5f).toInt()
                downY = (e.getY() + 0.5f).toInt()
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                val actionIndex: Int = e.getActionIndex()
                pointerId = e.getPointerId(actionIndex)
                downX = (e.getX(actionIndex) + 0.5f).toInt()
                downY = (e.getY(actionIndex) + 0.5f).toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                // This returns -1 when the tracked pointer is no longer in the event, and the move
                // is then ignored.
                val index: Int = e.findPointerIndex(pointerId)
                if (index >= 0) {
                    // If already scrolling there's no need to check for interception.
                    if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        return false
                    }
                    val x: Int = (e.getX(index) + 0.5f).toInt()
                    val y: Int = (e.getY(index) + 0.5f).toInt()
                    deltaX = x - downX
                    deltaY = y - downY
                }
            }
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        // No-op
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newScrollState: Int) {
        val oldScrollState: Int = scrollState
        scrollState = newScrollState
        // Only the idle-to-dragging transition is checked; every other change just updates
        // scrollState.
        if (oldScrollState != RecyclerView.SCROLL_STATE_IDLE || newScrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
            return
        }
        val layoutManager: RecyclerView.LayoutManager = recyclerView.getLayoutManager() ?: return
        val horizontal: Boolean = layoutManager.canScrollHorizontally()
        val vertical: Boolean = layoutManager.canScrollVertically()
        // With both axes or neither, there is no cross direction to compare against.
        if (horizontal == vertical) {
            return
        }
        // On a horizontal list with deltaX 5 and deltaY -12, 12 is greater than 5, so the scroll
        // is stopped.
        if (horizontal && Math.abs(deltaY) > Math.abs(deltaX)) {
            // The drag is mostly vertical on a horizontal list, so stop the scroll.
            recyclerView.stopScroll()
        } else if (vertical && Math.abs(deltaX) > Math.abs(deltaY)) {
            // The drag is mostly horizontal on a vertical list, so stop the scroll.
            recyclerView.stopScroll()
        }
    }
}
