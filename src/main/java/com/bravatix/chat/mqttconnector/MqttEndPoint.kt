/*
 * Gson-mapped topic entry: JSON "cb" fills callback and "endpoint" fills endPoint; both stay null
 * when absent.
 */
package com.bravatix.chat.mqttconnector

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Single publish/subscribe topic.
 */
class MqttEndPoint {
    @SerializedName("cb") @Expose var callback: String? = null
    @SerializedName("endpoint") @Expose var endPoint: String? = null
    override fun toString(): String {
        return "MqttEndPoint(callback=$callback, endPoint=$endPoint)"
    }
}
