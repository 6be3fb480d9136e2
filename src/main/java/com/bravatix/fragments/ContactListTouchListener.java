/*
 * Decides, for each touch on the contact list, whether a gesture belongs to the list or to plank
 * swipe handling, according to mode. Modes 0 and 1 record the down position in the fragment's
 * shared touchDownX/touchDownY fields. A later move counts as a horizontal drag when it runs more
 * than 10 pixels sideways and less than half that vertically. Mode 0 also feeds events to the
 * fragment's gesture detector. Any other mode treats the view as an index strip and jumps the list
 * to the section under the finger.
 */
package com.bravatix.fragments;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.bravatix.R;
import com.bravatix.adapters.ContactCursorAdapter;

import sectionlist.SectionCursorAdapter;

/**
 * Touch listener for the contact list.
 * mode = 0 -> passes events to the gesture detector, consuming horizontal drags
 * mode = 1 -> consumes horizontal drags
 * mode default -> section index: scrolls the list to the touched section
 */
public final class ContactListTouchListener implements View.OnTouchListener {

    public final SearchFragment listener;
    public final int mode;

    public ContactListTouchListener(SearchFragment listener, int mode) {
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (mode) {
            case 0:
                int action = event.getAction();
                SearchFragment listener = this.listener;
                if (action != 0) {
                    if (action == 1) {
                        if (listener.gestureDetector.onTouchEvent(event)) {
                            // The detector returning true on ACTION_UP (1) means it handled the
                            // gesture, so the event becomes ACTION_CANCEL (3). Because false is
                            // returned, the view's own handling then sees a cancel and performs no
                            // click.
                            event.setAction(3);
                        }
                        return false;
                    } else if (action == 2) {
                        float x = Math.abs(listener.touchDownX - event.getX());
                        if (x > 10.0) {
                            // Example: a down at (100, 200) and a move to (130, 210) give dx 30
                            // and dy 10. Since 30 > 10 and 10 < 15, the move is consumed and the
                            // list does not scroll.
                            if (Math.abs(listener.touchDownY - event.getY()) < x / 2.000000) {
                                listener.gestureDetector.onTouchEvent(event);
                                return true;
                            }
                        }
                    }
                } else {
                    listener.touchDownX = event.getX();
                    listener.touchDownY = event.getY();
                }
                listener.gestureDetector.onTouchEvent(event);
                return false;
            case 1:
                action = event.getAction();
                listener = this.listener;
                if (action != 0) {
                    if (action == 2) {
                        float x = Math.abs(listener.touchDownX - event.getX());
                        if (x > 10.0) {
                            if (Math.abs(listener.touchDownY - event.getY()) < x / 2.000000) {
                                return true;
                            }
                        }
                    }
                } else {
                    listener.touchDownX = event.getX();
                    listener.touchDownY = event.getY();
                }
                return false;
            default:
                ContactListFragment contact = (ContactListFragment) this.listener;
                LinearLayout v = (LinearLayout) contact.rootView.findViewById(R.id.indexview);
                int layoutHeight = v.getHeight();
                SectionCursorAdapter adapter = (ContactCursorAdapter) contact.sectionPinner.getAdapter();
                if (adapter != null && adapter.sections != null) {
                    double size = adapter.sections.size();
                    double divisor = (double) layoutHeight;
                    double quotient = (divisor / size);
                    // Each section gets an equal slice of the strip, so a 520-pixel strip with 26
                    // sections gives slices of 20 and y = 45 maps to section 2. With no sections
                    // the slice is infinite and sectionNo is 0, which the range check rejects.
                    int sectionNo = (int) (event.getY() / quotient);
                    if (sectionNo > -1 && sectionNo < adapter.sections.size()) {
                        int positionForSection = adapter.getPositionForSection(sectionNo);
                        contact.sectionPinner.setSelection(positionForSection);
                    }
                }
                return true;
        }
    }
}
