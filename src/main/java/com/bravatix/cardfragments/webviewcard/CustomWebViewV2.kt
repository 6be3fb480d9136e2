/*
 * A WebView that, whenever a touch starts at or above its top, first moves its scroll position to
 * y = 1, and that can turn swiping on or off in the nearest enclosing ViewPager2.
 */
package com.bravatix.cardfragments.webviewcard

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.webkit.WebView

import androidx.viewpager2.widget.ViewPager2

class CustomWebViewV2(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    /**
     * Walks up the parents through View parents only, and returns null if it reaches a non-View
     * parent before finding a ViewPager2.
     */
    private fun getParentViewPager(): ViewPager2? {
        var parent = parent
        while (parent != null && parent !is ViewPager2) {
            parent = if(parent is View) (parent as View).parent else null
        }
        return if (parent is ViewPager2) parent else null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // For example, at scrollY 0 a press scrolls to 1 and then passes the event on,
                // while at scrollY 40 nothing changes.
                if (scrollY <= 0) {
                    scrollTo(0, 1)
                }
            }
        }
        return super.onTouchEvent(event)
    }

    fun setUserInputEnabled(isEnabled: Boolean) {
        getParentViewPager()?.setUserInputEnabled(isEnabled)
    }
}
