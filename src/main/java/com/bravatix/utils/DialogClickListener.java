/*
 * Dialog button listener that forwards any click to a DialogCallback2. Action 0 calls onPositive
 * and every other action value calls onNegative; the clicked button index is not consulted.
 */
package com.bravatix.utils;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final DialogCallback2 callback;

    public DialogClickListener(DialogCallback2 callback, int action) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                callback.onPositive();
                break;
            default:
                callback.onNegative();
                break;
        }
    }
}
