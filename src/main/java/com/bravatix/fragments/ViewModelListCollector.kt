/*
 * Maps each UI state to loading indicators: the first load shows the download banner, later loads
 * show the shimmer, and when loading stops the refresh spinner, shimmer and banner are all
 * cleared.
 */
package com.bravatix.fragments

import android.view.View
import kotlinx.coroutines.flow.collectLatest

internal suspend fun DomeListFragment.collectUiStates() {
    viewModel.uiStateFlow.collectLatest { uiState ->
        // get the first time loading status
        val firstTime = uiState.isLoadingForTheFirstTime
        val loadingUsers = uiState.isLoadingUsers
        if (firstTime && loadingUsers) {
            //show the status
            updateDownloadStatus(true)
        } else if (loadingUsers) {
            shimmerLoader.visibility = View.VISIBLE
        }
        if (!loadingUsers) {
            // remove the status
            recyclerView.isRefreshing = false
            shimmerLoader.visibility = View.GONE
            updateDownloadStatus(false)
        }
    }
}
