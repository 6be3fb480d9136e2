package app.feed.query

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Fts4
import androidx.room.PrimaryKey

/**
 * Full-text index (user_i_contacts_fts) over the cached user contacts; its columns are those of
 * user_i_contacts, as AppDatabaseSchemaDelegate creates it.
 */
@Fts4(contentEntity = UserContactCache::class)
@Entity(tableName = "user_i_contacts_fts")
data class UserContactFts(
    @PrimaryKey
    @ColumnInfo(name = "rowid")
    val rowid: Int
)
