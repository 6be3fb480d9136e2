/*
 * Turns single taps on RecyclerView rows into ItemTapListener calls carrying the row's adapter
 * position. Every event passes through a GestureDetector driven by TapGestureListener; a true
 * result on any event other than ACTION_DOWN counts as a tap on the row under the touch, and that
 * event is intercepted.
 */
package com.bravatix.utils;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class TapItemTouchListener implements RecyclerView.OnItemTouchListener {
    public final ItemTapListener tapListener;
    public final GestureDetector gestureDetector;

    public TapItemTouchListener(Activity activity, ItemTapListener tapListener) {
        this.tapListener = tapListener;
        gestureDetector = new GestureDetector(activity, new TapGestureListener());
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        boolean isTapped = gestureDetector.onTouchEvent(motionEvent);
        // The detector also returns true on ACTION_DOWN because onDown claims it, so the down
        // itself is never taken as a tap.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            isTapped = false;
        }
        if (childView != null && tapListener != null && isTapped) {
            tapListener.onItemTapped(recyclerView.getChildAdapterPosition(childView));
        }
        // Returning true on a tap takes the event from the row's own views; onTouchEvent then
        // ignores the rest of the gesture.
        return isTapped;
    }

    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // do nothing
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallow) {
        // do nothing
    }
}
