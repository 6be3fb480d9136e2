/*
 * Holds the session id kept in sessions data; the id may be null.
 */
package firebase.sessions

internal data class FirebaseSessionsData(
    val sessionId: String?,
)
