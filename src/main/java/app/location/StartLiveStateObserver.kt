/*
 * Runs collectLiveState while the lifecycle is at least CREATED and cancels it below that state.
 */
package app.location

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun LocationFragment.startLiveStateObserver() {
    repeatOnLifecycle(Lifecycle.State.CREATED) {
        collectLiveState()
    }
}
