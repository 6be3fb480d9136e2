/*
 * Collects compass visibility and restarts the FlagCollector call on each new value.
 */
package app.location

import kotlinx.coroutines.flow.collectLatest

internal suspend fun LocationFragment.collectLiveState() {
    compassVisibleFlow.collectLatest { FlagCollector(this, null).invoke(it, null) }
}
