/*
 * Delayed callback posted by DoubleTapTouchListener. Action 0 sets the owner's longPressFired, so
 * the next release fires no tap, and then invokes onLongPress. Any other action invokes
 * onSingleTap.
 */
package com.bravatix.utils;

public final class TouchCallbackRunnable implements Runnable {
    public final int action;
    public final DoubleTapTouchListener owner;

    public TouchCallbackRunnable(DoubleTapTouchListener owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: {
                DoubleTapTouchListener owner = this.owner;
                owner.longPressFired = true;
                owner.onLongPress.invoke();
                break;
            }
            default:
                owner.onSingleTap.invoke();
                break;
        }
    }
}
