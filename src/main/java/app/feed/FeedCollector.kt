/*
 * Collects the fragment's isLoadingMore flow into a LoadStateCollector; collectLatest cancels a
 * still-running handler once a newer value arrives.
 */
package app.feed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class FeedCollector(private val homeFragment: HomeFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        homeFragment.mViewModel.isLoadingMore.collectLatest(
            LoadStateCollector(homeFragment)
        )
    }
}
