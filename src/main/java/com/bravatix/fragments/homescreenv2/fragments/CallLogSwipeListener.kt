package com.bravatix.fragments.homescreenv2.fragments

/**
 * Told by the call log list when a row has been swiped away.
 */
fun interface CallLogSwipeListener {
    fun onCallLogSwiped(callLogId: Long)
}
