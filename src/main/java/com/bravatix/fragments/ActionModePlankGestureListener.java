package com.bravatix.fragments;

import android.view.ActionMode;
import android.view.MotionEvent;

import com.bravatix.utils.AppLogger;

/**
 * Plank gesture listener used on the contact list while in action mode.
 */
public final class ActionModePlankGestureListener extends PlankGestureListener {

    /**
     * This is the same object passed to super, kept with its concrete type to reach actionMode.
     */
    public final ContactListFragment fragment2;

    public ActionModePlankGestureListener(ContactListFragment fragment) {
        super(fragment);
        this.fragment2 = fragment;
    }

    /**
     * Called when the user makes a single, confirmed tap.
     *
     * @param e The down motion event of the touch.
     * @return Always {@code false}, the event is not consumed
     */
    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // Taps are passed on so the list's own selection handling still runs in action mode.
        return false;
    }

    /**
     * Long presses are ignored.
     *
     * @param e The initial on down motion event that started the longpress.
     */
    @Override
    public final void onLongPress(MotionEvent e) {
    }

    /**
     * Finishes the action mode and cancels the pending long press
     * once a fling has been handled.
     */
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2,
                                 float velocityX, float velocityY) {
        // true only for a handled horizontal swipe or a swipe that threw.
        boolean flingIsHorizontal = super.onFling(e1, e2, velocityX, velocityY);
        ContactListFragment fragment = this.fragment2;
        if (flingIsHorizontal) {
            String tag = AppLogger.TAG;
            ActionMode actionMode = fragment.actionMode;
            if (actionMode != null) {
                // A swipe ends the action mode, if one is running.
                actionMode.finish();
            }
            // Cancelling the pending long press keeps the swipe from also being taken as a long
            // press.
            fragment.sectionPinner.cancelLongPress();
        }
        return flingIsHorizontal;
    }
}
