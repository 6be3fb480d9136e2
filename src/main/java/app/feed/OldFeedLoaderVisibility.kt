/*
 * Shows the old-feed loader while the state is loading and hides it otherwise.
 */
package app.feed

import android.view.View

suspend fun OldFeedLoaderVisibility(uiState: FeedLoadState, fragment: HomeFragment) {
        fragment.mOldFeedLoader.visibility =
            if (uiState.isLoading) View.VISIBLE else View.GONE
    }
