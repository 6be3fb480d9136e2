/*
 * Clears the refresh spinner unless loading, then reports whether the adapter's first emitted
 * refresh state is Loading.
 */
package app.feed

import androidx.paging.LoadState
import kotlinx.coroutines.flow.first

internal suspend fun HomeFragment.handleLoadState(isLoading: Boolean) {
    takeIf { !isLoading }?.run { mSwipeRefreshLayout.isRefreshing = false }
    (mFeedAdapter.loadStateFlow.first()?.refresh is LoadState.Loading).run { updateLoadingState(this) }
}
