// Stand-in for LimitOffsetPagingSource of androidx.room:room-paging, which Maven Central does not
// serve: pages a Room query with LIMIT/OFFSET and invalidates itself when a watched table changes.
package androidx.room.paging

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class LimitOffsetPagingSource<Value : Any>(
    private val sourceQuery: RoomSQLiteQuery,
    private val db: RoomDatabase,
    vararg tables: String
) : PagingSource<Int, Value>() {

    private val observer = object : InvalidationTracker.Observer(arrayOf(*tables)) {
        override fun onInvalidated(tables: Set<String>) {
            invalidate()
        }
    }
    private val registered = AtomicBoolean(false)

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> {
        if (registered.compareAndSet(false, true)) db.invalidationTracker.addWeakObserver(observer)
        val offset = params.key ?: 0
        val limit = params.loadSize
        return try {
            val rows = withContext(Dispatchers.IO) { queryPage(offset, limit) }
            LoadResult.Page(
                data = rows,
                prevKey = if (offset > 0) maxOf(0, offset - limit) else null,
                nextKey = if (rows.size < limit) null else offset + rows.size
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    private fun queryPage(offset: Int, limit: Int): List<Value> {
        val args = sourceQuery.argCount
        val page = RoomSQLiteQuery.acquire("SELECT * FROM ( ${sourceQuery.sql} ) LIMIT ? OFFSET ?", args + 2)
        page.copyArgumentsFrom(sourceQuery)
        page.bindLong(args + 1, limit.toLong())
        page.bindLong(args + 2, offset.toLong())
        val cursor = db.query(page, null)
        try {
            return convertRows(cursor)
        } finally {
            cursor.close()
            page.release()
        }
    }

    override fun getRefreshKey(state: PagingState<Int, Value>): Int? =
        state.anchorPosition?.let { maxOf(0, it - state.config.initialLoadSize / 2) }

    protected abstract fun convertRows(cursor: Cursor): List<Value>
}
