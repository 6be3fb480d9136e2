package app.service

import android.content.Context
import android.content.Intent
import app.location.sharing.LocationStateHolder

/**
 * Stops the live pinned-location tracking of LocationStateHolder.
 */
object LocationServiceController {
    @JvmStatic
    fun stop(context: Context) {
        context.stopService(Intent(context, LocationStateHolder::class.java))
    }
}
