package app.feed.query

import androidx.room.ColumnInfo

/**
 * The connection between the user and a contact, as stored with the contact's cached row: each
 * side's state, the connection's iuid and how the contact is muted.
 */
data class UserConnectionStatus(
  @ColumnInfo(name = "forward")
  val forward: String?,
  @ColumnInfo(name = "reverse")
  val reverse: String?,
  @ColumnInfo(name = "connection_iuid")
  val connectionIuid: String?,
  @ColumnInfo(name = "contact_muted_time")
  val mutedTime: String?,
  @ColumnInfo(name = "mute_level")
  val muteLevel: String?
)
