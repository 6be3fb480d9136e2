/*
 * Handles a failed location-settings check and also passes a stored flag to a status target. On
 * failure the shared location state is set to false first, and a message is shown only when
 * showErrors is true. The message is picked from the status code of the ApiException. As an
 * Action, kind picks which StatusTarget callback gets showErrors.
 */
package app.login

import app.cache.ChatMessageCache
import app.location.ui.LocationFlows
import app.location.ui.LocationState
import app.media.util.Action
import app.videocompression.ErrorLogger
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnFailureListener
import com.bravatix.utils.AppUtils

class GpsStatusErrorHandler(@JvmField val showErrors: Boolean, @JvmField val kind: Int) : OnFailureListener, Action {

    /**
     * Keeps only showErrors and fixes kind at 2, so invoke on an instance built here always goes
     * to onModeChanged.
     */
    constructor(cache: ChatMessageCache, showErrors: Boolean) : this(showErrors, 2)

    override fun invoke(listener: Any?) {
        val target = listener as StatusTarget
        when (kind) {
            // Only kind 0 reaches onStateChanged; any other kind, such as 2 from the secondary
            // constructor, reaches onModeChanged.
            0 -> target.onStateChanged(showErrors)
            else -> target.onModeChanged(showErrors)
        }
    }

    override fun onFailure(e: Exception) {
        LocationFlows.stateFlow
        // update the state first
        LocationState.update(false)

        // show the error to the user only if requested.
        if (!showErrors) return
        try {
            // A failure that is not an ApiException throws ClassCastException here, is caught
            // below and only logged, so no message is shown.
            val status = (e as ApiException).status
            val statusCode = status.statusCode

            when (statusCode) {
                // Resolution required; the resolution is not acted on here.
                6 -> {
                    val resolution = status.resolution
                }
                // Location settings cannot be fixed here.
                8502 -> {
                    AppUtils.showMessage("Location settings are inadequate and cannot be fixed here, please navigate to settings and enable location there.")
                }

                // Timeout
                15 -> {
                    AppUtils.showMessage("Timeout")
                }

                21 -> {
                    AppUtils.showMessage("Reconnection timed out during update")
                }

                22 -> {
                    AppUtils.showMessage("Reconnection timed out")
                }

                else -> {
                    // Unlisted codes still tell the user the raw code, for example "(code: 7)".
                    AppUtils.showMessage("Something went wrong. Please try again\u2026 (code: $statusCode)")
                }
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e, "checkGpsStatus exception: ")
        }
    }
}
