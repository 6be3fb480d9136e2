/*
 * Wraps a list of NotificationInfo that Gson reads from the JSON key "results".
 */
package com.bravatix.models

import com.google.gson.annotations.SerializedName

data class MqttNotification(
    @SerializedName("results")
    val results: List<NotificationInfo>?
)
