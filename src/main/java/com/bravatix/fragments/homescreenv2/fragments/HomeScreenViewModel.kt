package com.bravatix.fragments.homescreenv2.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.feed.query.CallLogDao
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

class HomeScreenViewModel(
    val dao: CallLogDao
) : ViewModel() {

    /**
     * Ids soft-deleted since the last clear or delete, in deletion order.
     */
    val softDeletedCallLogIds = LinkedHashSet<Long>()

    /**
     * One-off events for the fragment. This is a rendezvous [Channel], so sending
     * suspends until the event is received through [events].
     * */
    val eventChannel = Channel<HomeScreenEvent>()
    /**
     * Each event reaches one collector, once: a view made again gets no past event. Sends suspend
     * while no started view collects them.
     */
    val events = eventChannel.receiveAsFlow()

    /**
     * Restores soft-deleted call logs, as the undo action of the snackbar asks.
     */
    suspend fun undoDelete(callLogIds: Set<Long>) {
        dao.undoSoftDelete(callLogIds.toList())
        softDeletedCallLogIds.removeAll(callLogIds)
        eventChannel.send(LogsRefreshEvent.INSTANCE)
    }

    /**
     * Deletes for good the call logs still soft-deleted once the undo snackbar has timed out.
     */
    fun deleteSoftDeletedCallLogs() {
        val ids = softDeletedCallLogIds.toSet()
        viewModelScope.launch(Dispatchers.IO) {
            DeleteCallLogsAction(this@HomeScreenViewModel, ids)()
        }
    }
}
