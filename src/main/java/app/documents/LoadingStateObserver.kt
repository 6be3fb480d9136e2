package app.documents

import documents.ChildFolderFragment

import android.view.View
import kotlinx.coroutines.flow.collectLatest

/**
 * Toggles the shimmer holder for the view model's loading-more state
 */
suspend fun observeLoadingState(fragment: ChildFolderFragment) {
    // GONE removes the load-more shimmer from the layout, while the main shimmer is made INVISIBLE
    // instead.
    fragment.viewModel.isLoadingMoreState.collectLatest { isLoading ->
        fragment.binding.shimmerHolder.root.visibility =
            if (isLoading) View.VISIBLE else View.GONE
    }
}
