package com.bravatix.fragments.homescreenv2.fragments

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Action 0: a swiped call log is soft deleted; the view model then refreshes the list and offers
 * the undo snackbar.
 */
class CallLogCallbacks(private val fragment: HomeScreenFragment, private val action: Int) : CallLogSwipeListener {
    override fun onCallLogSwiped(callLogId: Long) {
        val viewModel = HomeScreenFragment.getViewModel(fragment)
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            SoftDeleteCallLogAction(viewModel, callLogId)()
        }
    }
}
