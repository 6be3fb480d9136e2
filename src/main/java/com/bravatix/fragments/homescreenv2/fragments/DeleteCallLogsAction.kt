/*
 * Deletes the given ids through the DAO and sends a refresh, then empties the whole soft-delete
 * set, not only these ids.
 */
package com.bravatix.fragments.homescreenv2.fragments

class DeleteCallLogsAction(
    private val viewModel: HomeScreenViewModel,
    private val callLogIds: Set<Long>
) {
    suspend operator fun invoke() {
        viewModel.dao.delete(callLogIds.toList())
        viewModel.eventChannel.send(LogsRefreshEvent.INSTANCE)
        viewModel.softDeletedCallLogIds.clear()
    }
}
