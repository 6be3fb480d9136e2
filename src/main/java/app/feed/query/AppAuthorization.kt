package app.feed.query

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A token given to another app (by package name), with its permissions and times.
 */
@Entity(tableName = "app_authorizations")
data class AppAuthorization(
    @PrimaryKey
    val package_name: String,
    val app_token: String,
    val token_expiry_time: Long = 0,
    val token_create_time: Long = 0,
    val token_last_access_time: Long = 0,
    val perms: String
)
