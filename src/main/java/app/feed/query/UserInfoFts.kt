package app.feed.query

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Fts4
import androidx.room.PrimaryKey

/**
 * Full-text index (user_info_fts) over the names and organizations kept in user_info, as
 * AppDatabaseSchemaDelegate creates it.
 */
@Fts4(contentEntity = UserInfoCache::class)
@Entity(tableName = "user_info_fts")
data class UserInfoFts(
    @PrimaryKey
    @ColumnInfo(name = "rowid")
    val rowid: Int
)
