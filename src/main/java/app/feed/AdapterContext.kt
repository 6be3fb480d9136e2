/*
 * Collects the fragment view model's isRefreshing flow, handing each value to handleLoadState and
 * cancelling any unfinished earlier handler.
 */
package app.feed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class AdapterContext(private val homeFragment: HomeFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        homeFragment.mViewModel.isRefreshing.collectLatest { homeFragment.handleLoadState(it) }
    }
}
