/*
 * Supplies the touch behaviours of the contact search panel, with mode choosing which one a
 * listener applies. All modes share the panel's searchEnabled flag: mode 0 clears it and slides
 * the header back, mode 1 sets it and slides the header down, and other modes use it to decide
 * whether to consume the touch.
 */
package com.bravatix.fragments;

import android.view.MotionEvent;
import android.view.View;

public final class PanelTouchListener implements View.OnTouchListener {

    public final ContactSearchFragment panel;
    // selects which of the panel's touch behaviours this listener implements
    public final int mode;

    public PanelTouchListener(final ContactSearchFragment panel, final int mode) {
        this.mode = mode;
        this.panel = panel;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        ContactSearchFragment panel = this.panel;
        switch(mode) {
            // Slides the header back to its resting position, then feeds the event to the view's
            // own handler and consumes it.
            case 0:
                if (panel.searchEnabled) {
                    panel.headerView.animate().translationY(0);
                    panel.searchEnabled = false;
                }
                v.onTouchEvent(event);
                return true;

            case 1:
                // The header moves only when search is off, results exist and a dialpad view is
                // present. It moves by header height minus actions height, e.g. 300 − 100 = 200
                // px. Returning false lets the view still handle the touch.
                if (!panel.searchEnabled && panel.hasResults &&
                        panel.dialpadView != null) {
                    panel.headerView.animate().translationY(panel.headerView.getHeight() -
                            panel.actionsView.getHeight());
                    panel.searchEnabled = true;
                }
                return false;

            // Any other mode consumes touches only while search is off.
            default:
                return !panel.searchEnabled;
        }
    }

}
