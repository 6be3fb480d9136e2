package com.model

import androidx.annotation.Keep

/**
 * Root object for meeting information: a version and the meeting data.
 */
@Keep
data class MeetingStatus(
    val ver: String,
    val data: MeetingData
) {
    companion object {
        /**
         * Expected values of a meeting status string.
         */
        const val MEETING_STATUS_STARTED = "started"
        const val MEETING_STATUS_STOPPED = "stopped"
    }
}
