/*
 * A ViewPager that wraps both touch entry points in a try/catch, so an IllegalArgumentException
 * from the base touch handling is logged as a warning instead of crashing. On that exception the
 * event is reported as neither intercepted nor consumed.
 */
package com.bravatix.fullscreenimageview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.bravatix.utils.AppLogger

class FullScreenImageViewPager : ViewPager
{
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        try {
            return super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            AppLogger.logWarning(
                "Handled IllegalArgumentException for PhotoView ${e.message}. " +
                        "Check https://links.example/l/photoview-crash/"
            )
            // False leaves the event with the child view, as if the pager had not intercepted it.
            return false
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        try {
            return super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            AppLogger.logWarning(
                "Handled IllegalArgumentException for PhotoView ${e.message}. " +
                        "Check https://links.example/l/photoview-crash/"
            )
            return false
        }
    }
}
