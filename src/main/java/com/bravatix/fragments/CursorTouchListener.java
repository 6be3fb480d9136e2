/*
 * Touch listener shared by several search screens: mode 0 hides the keyboard, and other modes make
 * the search field's cursor visible.
 */
package com.bravatix.fragments;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import ui.DialogUtils;

/**
 * mode selects the expected target type: 0 a ContactSearchFragment2, 1 a
 * SearchableContactFragment, otherwise an EditText. A mismatched target throws ClassCastException.
 */
public final class CursorTouchListener implements View.OnTouchListener {
    public final int mode;
    public final Object target;

    public CursorTouchListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                DialogUtils.hideKeyboard(((ContactSearchFragment2) this.target).mActivity);
                break;
            case 1:
                ((SearchableContactFragment) this.target).searchInput.setCursorVisible(true);
                break;
            default:
                ((EditText) this.target).setCursorVisible(true);
                break;
        }
        // Returning false leaves the touch unconsumed, so the view's normal focus and click
        // handling still run.
        return false;
    }
}
