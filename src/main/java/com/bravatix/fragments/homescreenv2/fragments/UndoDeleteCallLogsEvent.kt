package com.bravatix.fragments.homescreenv2.fragments

/**
 * Sent after a call log has been soft deleted, so that the fragment can show a snackbar
 * that undoes the deletion of [softDeletedCallLogIds].
 * */
data class UndoDeleteCallLogsEvent(val softDeletedCallLogIds: Set<Long>) : HomeScreenEvent() {
    /**
     * Logs show this name rather than UndoDeleteCallLogsEvent.
     */
    override fun toString(): String =
        "ShowUndoDeleteSnackBarToUndoDeleteCallLogs(softDeletedCallLogIds=$softDeletedCallLogIds)"
}
