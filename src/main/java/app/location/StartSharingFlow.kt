/*
 * Calls refreshLocations with true, then runs the start-sharing request on the IO dispatcher and
 * suspends until it completes.
 */
package app.location

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LocationFragment.startSharingFlow(myNumber: String) {
    // Refresh
    LocationFragment.refreshLocations(this, true)

    // Start sharing location now.
    withContext(Dispatchers.IO) {
        startSharingRequest(
            myNumber = myNumber
        )
    }
}
