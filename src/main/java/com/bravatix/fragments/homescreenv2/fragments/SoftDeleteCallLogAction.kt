/*
 * Soft-deletes one call log through the DAO and sends a refresh, then adds its id to the pending
 * set and sends an undo event carrying that set.
 */
package com.bravatix.fragments.homescreenv2.fragments

class SoftDeleteCallLogAction(
    private val viewModel: HomeScreenViewModel,
    private val callLogId: Long
) {

    suspend operator fun invoke() {
        viewModel.dao.softDelete(callLogId)
        viewModel.eventChannel.send(LogsRefreshEvent.INSTANCE)
        viewModel.softDeletedCallLogIds.add(callLogId)
        viewModel.eventChannel.send(UndoDeleteCallLogsEvent(viewModel.softDeletedCallLogIds))
    }

}
