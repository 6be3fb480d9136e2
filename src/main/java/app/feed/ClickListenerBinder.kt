package app.feed

import android.view.View

/**
 * Receives clicks on the action rows of the activity list. kind tells which row was clicked.
 */
interface ClickListenerBinder {
    fun handleClick(view: View, appGlobals: AppGlobals?)
}
