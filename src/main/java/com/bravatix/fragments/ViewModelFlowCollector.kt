package com.bravatix.fragments

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal suspend fun DomeListFragment.collectPagedUsers() {
    // collectLatest cancels an unfinished submitData when a newer paging snapshot arrives, so only
    // the latest one is shown.
    viewModel.pagedUsers.collectLatest { pagedUser ->
        userInfoAdapter.submitData(pagedUser)
    }
}

/** While the view is started, pages of users go to the adapter and loading states to the banners. */
internal suspend fun DomeListFragment.repeatLoadContacts() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        launch { collectPagedUsers() }
        launch { collectUiStates() }
    }
}
