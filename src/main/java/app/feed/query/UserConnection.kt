package app.feed.query

/**
 * The user's connection with a contact as kept with the user's info (user_info table): each side's
 * state, the connection's iuid and how the contact is muted.
 */
data class UserConnection(
    @JvmField val forward: String?,
    @JvmField val reverse: String?,
    @JvmField val iuid: String?,
    @JvmField val mutedTime: Long?,
    @JvmField val muteLevel: Int?
)
