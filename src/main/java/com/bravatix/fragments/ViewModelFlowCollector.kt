package com.bravatix.fragments

import kotlinx.coroutines.flow.collectLatest

internal suspend fun DomeListFragment.collectPagedUsers() {
    // collectLatest cancels an unfinished submitData when a newer paging snapshot arrives, so only
    // the latest one is shown.
    viewModel.pagedUsers.collectLatest { pagedUser ->
        userInfoAdapter.submitData(pagedUser)
    }
}
