/*
 * Runs collectSharingState while the lifecycle is at least CREATED and cancels it below that
 * state.
 */
package app.location

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

// Listen to location sharing updates
internal suspend fun LocationFragment.startSharingStateObserver() {
    repeatOnLifecycle(Lifecycle.State.CREATED) {
        collectSharingState()
    }
}
