/*
 * Immutable value holding one MQTT message with its ids, topic, QoS, flags and timestamp.
 */
package app.mqtt

import org.eclipse.paho.client.mqttv3.MqttMessage

data class MqMessageEntity(
    val messageId: String,
    val clientHandle: String,
    val topic: String,
    val mqttMessage: MqttMessage,
    val qos: Int,
    val retained: Boolean,
    val duplicate: Boolean,
    val timestamp: Long,
)
