/*
 * Handles long presses on the contact search panel's toolbar buttons, with mode choosing the
 * action. Mode 0 appends "+" to the digits. Any other mode calls appendDigits with an empty
 * string, refreshes the search and scrolls back to the top. Every long press is consumed.
 */
package com.bravatix.fragments;

import android.view.View;

public final class ToolbarLongClickListener implements View.OnLongClickListener {

    public final int mode;
    public final ContactSearchFragment panel;

    public ToolbarLongClickListener(final ContactSearchFragment panel, final int mode) {
        this.mode = mode;
        this.panel = panel;
    }

    @Override
    public boolean onLongClick(final View view) {
        switch (mode) {
            case 0:
                panel.appendDigits("+");
                break;

            default:
                ContactSearchFragment panel = this.panel;
                panel.appendDigits("");
                panel.updateSearch();
                // Scrolling to position 0 with no offset shows the refreshed results from the
                // start.
                panel.layoutManager.scrollToPositionWithOffset(0, 0);
                break;

        }
        return true;
    }

}
