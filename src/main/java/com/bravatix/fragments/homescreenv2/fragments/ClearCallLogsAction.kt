/*
 * Calls the DAO's clear, sends a refresh event, then empties the pending soft-delete ids.
 */
package com.bravatix.fragments.homescreenv2.fragments

class ClearCallLogsAction(
    private val viewModel: HomeScreenViewModel
) {
    suspend operator fun invoke() {
        viewModel.dao.clear()
        viewModel.eventChannel.send(LogsRefreshEvent.INSTANCE)
        viewModel.softDeletedCallLogIds.clear()
    }
}
