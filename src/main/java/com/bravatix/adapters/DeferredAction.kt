package com.bravatix.adapters

import com.bravatix.chat.mqttconnector.MqttClient
import com.bravatix.utils.AppLogger

/**
 * Work run off the main thread. Kind 1: [arg] is a chat room's previous MQTT topic (String?),
 * which is unsubscribed.
 */
class DeferredAction(private val arg: Any?, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            1 -> {
                val topic = arg as String? ?: return
                try {
                    MqttClient.getInstance().unsubscribeFromTopic(topic)
                } catch (e: Exception) {
                    AppLogger.log("unsubscribe of previous topic failed: $e")
                }
            }
        }
    }
}
