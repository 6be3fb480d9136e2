/*
 * Hides the soft keyboard as soon as the user starts dragging the list; other scroll states do
 * nothing.
 */
package com.bravatix.fragments

import androidx.recyclerview.widget.RecyclerView
import ui.DialogUtils

class ScrollStateListener(private val userListFragment: DomeListFragment) :
    RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            try {
                // requireContext throws when the fragment is detached, and that case is printed
                // and ignored.
                DialogUtils.hideKeyboard(userListFragment.requireContext())
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
