/*
 * Hides the location track container whenever LocationStateHolder.sessionFlow emits a session, and
 * suspends for as long as collection runs.
 */
package app.location

import android.view.View
import app.location.sharing.LocationStateHolder
import kotlinx.coroutines.flow.collectLatest

internal suspend fun LocationFragment.collectLocationFlow() {
    LocationStateHolder.sessionFlow.collectLatest { session ->
        locationTrackContainer.visibility = View.GONE
    }
}
