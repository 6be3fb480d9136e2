package com.bravatix.home.pendingnotifications

import com.bravatix.models.NotificationInfo
import com.google.gson.annotations.SerializedName

/**
 * One page of pending notifications, as the feed pages are sent.
 */
class PendingNotificationsResponse {
    @SerializedName("last_index_time")
    var lastIndexTime: Long? = null

    @SerializedName("results")
    var notifications: List<NotificationInfo>? = null

    @SerializedName("last_page")
    var isLastPage: Boolean? = null
}
