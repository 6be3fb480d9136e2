package app.mqtt

import app.mqtt.session.QosLevel
import jb.n_2

/**
 * Holds one message together with its topic, QoS and the retained and duplicate flags, keyed by
 * messageId.
 */
data class MqMessageEntity(
    val messageId: String,
    val clientHandle: String,
    val topic: String,
    val mqttMessage: n_2,
    val qos: QosLevel,
    val retained: Boolean,
    val duplicate: Boolean,
    val timestamp: Long,
)
