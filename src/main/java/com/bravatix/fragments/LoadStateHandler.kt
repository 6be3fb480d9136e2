package com.bravatix.fragments

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

/**
 * The dome list's paging states: once loading is done and no row came, the empty view (the
 * flipper's second child) shows instead of the list.
 */
class LoadStateHandler(private val fragment: DomeListFragment) : (CombinedLoadStates) -> Unit {
    override fun invoke(states: CombinedLoadStates) {
        val empty = states.refresh is LoadState.NotLoading && fragment.userInfoAdapter.itemCount == 0
        fragment.contactsViewFlipper.displayedChild = if (empty) 1 else 0
    }
}
