/*
 * Reports an error message with flags for the report button, activity logs, and the source.
 */
package com.bravatix.chat.interfaces

interface StandardErrorListener {
    fun onError(errorMsg : String,
                shouldShowReportButton: Boolean,
                addActivityLogs: Boolean,
                reportSource: String)
}
