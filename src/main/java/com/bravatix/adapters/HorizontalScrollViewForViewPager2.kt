/*
 * Turns off swiping of the nearest enclosing ViewPager2 while this scroller holds more than one
 * item, so horizontal drags scroll the items instead of changing pages. The setting is applied
 * again on each intercepted touch and stays set afterwards.
 */
package com.bravatix.adapters

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.viewpager2.widget.ViewPager2

class HorizontalScrollViewForViewPager2(context: Context, attributeSet: AttributeSet?) :
    HorizontalScrollView(context, attributeSet) {

    private fun getDocumentCount(): Int {
        val container = getChildAt(0) // The LinearLayout or RelativeLayout container
        // Any other container, or no child, counts as 0 and keeps paging on.
        return if (container is LinearLayout) {
            container.childCount
        } else if (container is RelativeLayout) {
            container.childCount
        } else {
            0
        }
    }

    private fun getParentViewPager(): ViewPager2? {
        var parent = parent
        // A parent that is not a View ends the search with null.
        while (parent != null && parent !is ViewPager2) {
            parent = if (parent is View) (parent as View).parent else null
        }
        return parent as? ViewPager2
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val totalDocuments = getDocumentCount()
        val viewPager = getParentViewPager()

        // Paging stays enabled only when there is nothing to scroll horizontally
        if (viewPager != null) {
            viewPager.isUserInputEnabled = totalDocuments <= 1
        }

        return super.onInterceptTouchEvent(ev)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
