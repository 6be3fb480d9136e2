/*
 * Turns a confirmed single tap into a click on the card's header view through the given listener,
 * and leaves double taps unhandled. All three callbacks return false, reporting the event as not
 * consumed.
 */
package com.fenvarix

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class TapClickDetector(
    private val clickListener: View.OnClickListener,
    private val holder: NoticeCardView
) : GestureDetector.OnDoubleTapListener {
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        clickListener.onClick(holder.headerView)
        return false
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        return false
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {

        return false
    }

}
