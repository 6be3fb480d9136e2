/*
 * For each loading-more flag, shows or hides the old feed loader view, then reports whether the
 * adapter's current refresh state is Loading.
 */
package app.feed

import android.view.View
import androidx.paging.LoadState
import kotlinx.coroutines.flow.firstOrNull

class LoadStateCollector(private val homeFragment: HomeFragment) : suspend (Boolean) -> Unit {
    override suspend fun invoke(isLoading: Boolean) {
        homeFragment.mOldFeedLoader.visibility = if (isLoading) View.VISIBLE else View.GONE
        // A missing load state gives null, which counts as not loading.
        val list = homeFragment.mFeedAdapter.loadStateFlow.firstOrNull()?.refresh
        homeFragment.updateLoadingState(list is LoadState.Loading)
    }
}
