/*
 * Gesture callbacks that claim downs and single taps but decline double taps, flings and scrolls,
 * so a GestureDetector fed with them returns true for the down and for the lift that ends a plain
 * tap, and false for scroll moves.
 */
package com.bravatix.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        // Perform a task for single taps
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return true;

    }

    /**
     * This true is what the detector returns for the lift ending a tap, which TapItemTouchListener
     * takes as its tap signal.
     */
    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
}
