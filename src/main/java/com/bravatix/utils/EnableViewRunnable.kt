package com.bravatix.utils

import android.view.View

/**
 * Helper class used for enabling views.
 */
class EnableViewRunnable(val view: View): Runnable {
    /**
     * Only enables the view; disabling is left to whoever posts this.
     */
    override fun run() {
        view.isEnabled = true
    }
}
