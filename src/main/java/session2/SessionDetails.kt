package session2

/**
 * Represents session details.
 * @property sessionId Session ID
 */
internal data class SessionDetails(
    val sessionId: String
)
