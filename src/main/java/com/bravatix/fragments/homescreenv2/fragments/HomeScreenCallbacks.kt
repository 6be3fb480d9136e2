package com.bravatix.fragments.homescreenv2.fragments

import com.bravatix.adapters.homescreenv2.adapters.LogDataSetChangeListener

/**
 * Action 1: after the call log list changes, the fragment shows the list or its empty view again.
 */
class HomeScreenCallbacks(private val fragment: HomeScreenFragment, private val action: Int) : LogDataSetChangeListener {
    override fun onDataSetChanged() {
        fragment.showActivityLogs()
    }
}
