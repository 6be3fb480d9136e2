/*
 * A MapView that ignores touch input: touches never reach the map, so it cannot be panned or
 * zoomed by hand.
 */
package com.bravatix.location.service

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView

class NonTouchableMapView(context: Context, attrs: AttributeSet?) : MapView(context, attrs) {

    init {
        isClickable = true
    }

    /**
     * Returning false without calling super keeps every touch away from the map and its listeners,
     * and tells the parent the event was not handled.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Disable touch events
        return false
    }
}
