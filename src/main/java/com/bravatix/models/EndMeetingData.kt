/*
 * Holds the reason code, message and meeting data reported when a meeting ends.
 */
package com.bravatix.models

import com.model.MeetingData

data class EndMeetingData(
        val reason_code : String?,
        val message : String?,
        val meeting : MeetingData?
)
