/*
 * Immutable record of one ping outcome with its client, server and message.
 */
package app.mqtt

data class PingEntity(
    val timestamp: Long,
    val clientId: String?,
    val serverURI: String?,
    val success: Boolean,
    val message: String?,
)
