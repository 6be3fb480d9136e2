/*
 * Ends one of the list fragment's loading indicators: mode 0 stops the pull-to-refresh spinner,
 * and any other mode hides the contact-download status.
 */
package com.bravatix.fragments

import android.view.View

class HideLoadingRunnable(private val userListFragment: DomeListFragment, private val mode: Int) :
    Runnable {
    override fun run() {
        if (mode == 0) {
            userListFragment.recyclerView.isRefreshing = false
        } else {
            userListFragment.containerContactDownloadingStatus.visibility = View.GONE
        }
    }
}
