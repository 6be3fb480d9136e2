/*
 * Gesture listener for a SearchFragment that ignores long presses and reports single taps as not
 * consumed. In mode 1 it also declines flings; in every other mode it passes flings to
 * PlankGestureListener.
 */
package com.bravatix.fragments;

import android.view.MotionEvent;

public final class TapGestureListener extends PlankGestureListener {

    public final int mode;

    public TapGestureListener(SearchFragment plankFragment, int i) {
        super(plankFragment);
        this.mode = i;
    }

    private final void onPressIgnored(MotionEvent e) {
    }

    private final void onReleaseIgnored(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        switch (this.mode) {
            case 1:
                return false;
            default:
                return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // Returning false leaves the single tap unconsumed.
        return false;
    }
}
