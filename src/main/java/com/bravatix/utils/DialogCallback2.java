package com.bravatix.utils;

/**
 * Callback for handling dialog clicks
 */
public interface DialogCallback2 {
    /**
     * DialogClickListener calls onPositive for action 0 and onNegative for any other action.
     */
    public void onPositive();
    public void onNegative();
}
