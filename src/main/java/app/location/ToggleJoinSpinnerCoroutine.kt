/*
 * Shows either the join button or the progress bar, depending on isJoined, and logs an exception
 * instead of throwing if changing their visibility fails.
 */
package app.location

import android.view.View
import app.videocompression.ErrorLogger

internal suspend fun LocationFragment.toggleJoinSpinner(isJoined: Boolean) {
    try {
        btnJoin.visibility = if (isJoined) View.GONE else View.VISIBLE
        progressBar.visibility = if (isJoined) View.VISIBLE else View.GONE
    } catch (e: java.lang.Exception) {
        ErrorLogger.logException(e, "exception while handling live location spinner: ")
    }
}
