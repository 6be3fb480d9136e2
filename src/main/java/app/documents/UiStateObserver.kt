/*
 * Drives the child folder screen's views from the view model's uiState flow. Each state goes
 * through four checks in order: loading with no items, error with no items, no items, and items
 * present. The first match sets the progress bar, shimmer, error container, swipe refresh and
 * list, then stops.
 */
package app.documents

import documents.ChildFolderFragment

import android.view.View
import com.bravatix.models.EmptyViewModel
import kotlinx.coroutines.flow.collectLatest

/**
 * Observes UI State: Loading, Error, Empty, or Success
 */
suspend fun observeUiState(fragment: ChildFolderFragment) {
    // collectLatest cancels the handling of a previous state when a newer one arrives.
    fragment.viewModel.uiState.collectLatest { state ->
        val list = state.documentUiData

        // Case 1: Initial Loading (No Data)
        if (state.isLoading && list.isEmpty()) {
            fragment.resetViews()
            fragment.binding.apply {
                setShimmerVisible(fragment, false)
                progressBar.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                containerError.visibility = View.GONE
                swipeRefresh.apply {
                    isEnabled = false
                    isRefreshing = false
                }
                // Swapping in the empty adapter with removeAndRecycleExistingViews set to true
                // clears rows from an earlier list while the spinner shows.
                recyclerView.swapAdapter(fragment.emptyAdapter, true)
            }
            return@collectLatest
        }

        // Shimmer is shown while loading, except when searching or sorting
        setShimmerVisible(fragment, state.isLoading && !state.isSearchingOrSorting)

        // Case 2: Error (If list is empty, show full screen error)
        if (state.errorMsg != null && list.isEmpty()) {
            // An error while items are already listed does not match here and falls through to
            // case 4, so the list stays on screen.
            fragment.resetViews()
            fragment.emptyViewHolder.fillData(
                EmptyViewModel(
                    state.errorMsg,
                    R.drawable.ic_connection_failed,
                    fragment.getString(R.string.text_retry),
                    { fragment.retryButtonClick() },
                    false
                )
            )
            fragment.showEmptyView()
            return@collectLatest
        }

        // Case 3: Empty (No Error, but List is Empty) -> Show "No Documents"
        if (list.isEmpty()) {
            setShimmerVisible(fragment, false)
            fragment.resetViews()

            val msg = when {
                state.isSearchingOrSorting -> fragment.getString(R.string.label_no_documents_found)
                // The checks run in order: searching or sorting comes first, then a subfolder, and
                // the root gets label_no_search_results.
                !fragment.isRootFolder -> fragment.getString(R.string.message_empty_sub_folder)
                else -> fragment.getString(R.string.label_no_search_results)
            }

            // Add "Create Folder" button if writable
            val actionText = if (!state.isSearchingOrSorting && fragment.parentViewModel.cardPermissions.contains("can_write")) {
                // actionText stays null while searching or sorting, or when cardPermissions lacks
                // "can_write".
                fragment.getString(R.string.text_create_folder)
            } else null

            fragment.emptyViewHolder.fillData(
                EmptyViewModel(
                    msg, -1, actionText, { fragment.createNewFolder() }, false
                )
            )
            fragment.showEmptyView()
            return@collectLatest
        }

        // Case 4: Success (Has Data)
        fragment.resetViews()
        // The shimmer was already set from isLoading above, so a load over existing items can keep
        // it visible here.
        fragment.binding.apply {
            progressBar.visibility = View.GONE
            containerError.visibility = View.GONE
            swipeRefresh.isEnabled = true
            recyclerView.visibility = View.VISIBLE
            fragment.documentFolderListAdapter.submitList(list)
        }
    }
}

/**
 * INVISIBLE hides the shimmer but keeps its space in the layout.
 */
private fun setShimmerVisible(fragment: ChildFolderFragment, visible: Boolean) {
    fragment.binding.shimmerContainer.root.visibility =
        if (visible) View.VISIBLE else View.INVISIBLE
}
