/*
 * Decides on each touch whether this horizontal scroller or its parent handles a swipe, by
 * measuring the finger's travel from the press and switching the parent's permission to intercept.
 * startX and startY are written on ACTION_DOWN and read on each later ACTION_MOVE, so the deltas
 * are total travel since the press. If the inner LinearLayout holds exactly one child, nothing is
 * intercepted.
 */
package com.bravatix.adapters

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import kotlin.math.abs

class HorizontalScrollViewForChatLayout(context: Context, attributeSet: AttributeSet?) :
    HorizontalScrollView(context, attributeSet) {

    /**
     * Start point of the current gesture; zero until the first ACTION_DOWN.
     */
    private var startX: Float = DEFAULT_VALUE.toFloat()
    private var startY: Float = DEFAULT_VALUE.toFloat()

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        var superIntercept = false
        val child = getChildAt(0)
        val count: Int? = (child as? LinearLayout)?.childCount
        // With a single item there is nothing to scroll, so never intercept
        if (count == null || count != 1) {
            try {
                val eventAction = ev.action
                when (eventAction) {
                    MotionEvent.ACTION_DOWN -> {
                        startX = ev.x
                        startY = ev.y

                        // Claims the gesture at press time so the parent cannot take the first
                        // moves before the direction is known.
                        parent?.requestDisallowInterceptTouchEvent(true)

                        superIntercept = super.onInterceptTouchEvent(ev)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val deltaX = ev.x - startX
                        val deltaY = ev.y - startY

                        // Horizontal must strictly win: deltaX 30 with deltaY 30 counts as
                        // vertical and goes to the parent.
                        if (abs(deltaX) > abs(deltaY)) {

                            // At either scroll edge the parent takes over the horizontal swipe
                            if (deltaX > 0 && scrollX == 0) {
                                parent?.requestDisallowInterceptTouchEvent(false)
                            } else if (deltaX < 0 && scrollX + width >= getChildAt(
                                    0
                                ).width
                            ) {
                                // Right edge example: width 400, content 1000 and scrollX 600 give
                                // 600 + 400 >= 1000, so a leftward swipe is released to the
                                // parent.
                                parent?.requestDisallowInterceptTouchEvent(false)
                            } else {
                                parent?.requestDisallowInterceptTouchEvent(true)

                                superIntercept = super.onInterceptTouchEvent(ev)
                            }
                        } else {
                            // A mostly vertical move releases the parent so it may scroll.
                            parent?.requestDisallowInterceptTouchEvent(false)

                            superIntercept = super.onInterceptTouchEvent(ev)
                        }
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        parent?.requestDisallowInterceptTouchEvent(false)

                        superIntercept = super.onInterceptTouchEvent(ev)
                    }
                    else -> {
                        // ACTION_UP and any other action reset the parent's permission, so the
                        // next gesture starts unblocked.
                        parent?.requestDisallowInterceptTouchEvent(false)

                        superIntercept = super.onInterceptTouchEvent(ev)
                    }
                }
            } catch (e: Exception) {
                // Any exception falls back to the default interception decision.
                superIntercept = super.onInterceptTouchEvent(ev)
            }
        }
        return superIntercept
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return super.onTouchEvent(ev)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
