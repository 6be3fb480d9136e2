package app.shared

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query as queryCursor
import app.feed.query.RecentDao2
import app.jalvirix.ContactNavigator
import com.bravatix.models.IRecent
import java.util.concurrent.Callable

/**
 * The query of a Room flow over the recents table (kind 16): each run reads the rows as IRecent.
 * The query is released when the flow lets go of this callable.
 */
class RoomQueryCallable(
    private val kind: Int,
    private val dao: RecentDao2,
    private val query: RoomSQLiteQuery
) : Callable<List<IRecent>> {

    override fun call(): List<IRecent> {
        val cursor = queryCursor(dao.__db, query, false, null)
        try {
            val result = ArrayList<IRecent>(cursor.count)
            while (cursor.moveToNext()) {
                result.add(
                    IRecent(
                        cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                        cursor.stringOrNull("user_iuid"),
                        cursor.stringOrNull("icontact_id"),
                        cursor.stringOrNull("type"),
                        ContactNavigator.findContactById(cursor.stringOrNull("iContact")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("frequency_count")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("last_access_time")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("pinned")) != 0,
                        cursor.getInt(cursor.getColumnIndexOrThrow("call_frequency"))
                    )
                )
            }
            return result
        } finally {
            cursor.close()
        }
    }

    private fun Cursor.stringOrNull(column: String): String? {
        val index = getColumnIndexOrThrow(column)
        return if (isNull(index)) null else getString(index)
    }

    protected fun finalize() {
        query.release()
    }
}
